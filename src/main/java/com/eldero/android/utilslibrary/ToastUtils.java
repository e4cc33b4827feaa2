/*
 * Shows short or long toasts by posting them to the main looper, so callers on any thread can use
 * it.
 */
package com.eldero.android.utilslibrary;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/** Toasts from any thread, with the application context. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        // Empty or null text, or no application context, shows nothing.
        if (TextUtils.isEmpty(text) || AppContext.get() == null) return;
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(AppContext.get(), text, duration).show());
    }
}
