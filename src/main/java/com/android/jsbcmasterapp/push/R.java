package com.android.jsbcmasterapp.push;

public final class R {

    private R() {
        // no op
    }

    public static final class string {
        public static final int app_name = 2131820603;

        private string() {
            // no op
        }
    }
}
