package com.eldero.android.utilslibrary;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The application context for the utilities that take none: set by the JS-SDK host, otherwise
 * the running Application.
 */
public final class AppContext {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private AppContext() {
    }

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context get() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        return context;
    }
}
