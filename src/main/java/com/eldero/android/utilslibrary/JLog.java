package com.eldero.android.utilslibrary;

import android.util.Log;

/** Verbose log of the JS-SDK. */
public final class JLog {
    private JLog() {
    }

    public static void v(String msg) {
        Log.v("JSSDK", String.valueOf(msg));
    }
}
