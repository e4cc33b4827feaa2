/*
 * A process-wide holder of the "settings" preferences file. It is created on the first getInstance
 * call and stores int values that default to 0.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings switches kept in their own preferences file. */
public class SpUtil {
    private static SpUtil instance;
    private final SharedPreferences sp;

    private SpUtil(Context context) {
        // The application context keeps the singleton from holding the first caller's Activity.
        sp = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static synchronized SpUtil getInstance(Context context) {
        if (instance == null) instance = new SpUtil(context);
        return instance;
    }

    public int getIntegerValue(String key) {
        return sp.getInt(key, 0);
    }

    public void setValue(String key, int value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        sp.edit().putInt(key, value).apply();
    }
}
