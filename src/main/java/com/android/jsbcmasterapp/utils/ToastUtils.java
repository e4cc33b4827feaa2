/*
 * Shows toasts from any thread. Every public method funnels into show, which drops null or empty
 * input and builds the toast. It then runs the toast at once when already on the main thread, or
 * posts it through a main-looper Handler.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/** Toasts, posted to the main thread. */
public class ToastUtils {
    /**
     * Bound to the main looper when the class loads, so anything posted here runs on the UI thread
     * whichever thread calls show.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static void show(final Context context, final String msg, final int duration, final int gravity) {
        if (context == null || TextUtils.isEmpty(msg)) return;
        // The application context keeps the toast from holding on to a short-lived activity.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(app, msg, duration);
                // -1 is the no-gravity sentinel that keeps the system's default position; any
                // other gravity uses zero x and y offsets.
                if (gravity != -1) toast.setGravity(gravity, 0, 0);
                toast.show();
            }
        };
        // Running directly on the main thread shows the toast without waiting for a later message.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run(); else handler.post(r);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, -1);
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, -1);
    }

    public static void showShort(Context context, String msg, int gravity) {
        show(context, msg, Toast.LENGTH_SHORT, gravity);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG, -1);
    }

    public static void showLong(Context context, String msg, int gravity) {
        show(context, msg, Toast.LENGTH_LONG, gravity);
    }

    public static void toast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, -1);
    }

    public static void toast(Context context, int resId) {
        // The null check must come before getString, which needs a context to resolve the
        // resource.
        if (context != null) show(context, context.getString(resId), Toast.LENGTH_SHORT, -1);
    }
}
