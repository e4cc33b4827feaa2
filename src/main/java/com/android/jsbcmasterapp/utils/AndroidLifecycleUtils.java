/*
 * Reports whether a context can still be used to load images. It strips ContextWrapper layers
 * until it reaches an Activity, then requires that activity to be neither finishing nor destroyed.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class AndroidLifecycleUtils {
    /** false when the context's activity is finishing or destroyed (Glide would fail). */
    public static boolean canLoadImage(Context context) {
        // The loop stops at the first Activity or at the first context that is not a wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            return !a.isFinishing() && !a.isDestroyed();
        }
        // A non-activity context such as the application passes when non-null; null fails.
        return context != null;
    }
}
