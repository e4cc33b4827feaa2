/*
 * Stores JS-SDK strings in the private "jssdk" preferences file through one lazily created
 * instance.
 */
package com.eldero.android.utilslibrary;

import android.content.Context;
import android.content.SharedPreferences;

/** Preferences of the JS-SDK (file "jssdk"). */
public final class SPUtils {
    private static SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils(Context c) {
        sp = c.getSharedPreferences("jssdk", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils init() {
        // The first init call binds the preferences to AppContext.get(); later calls reuse that
        // instance.
        if (instance == null) instance = new SPUtils(AppContext.get());
        return instance;
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void put(String key, String value) {
        // apply writes in the background, and a getString right after already sees the new value.
        sp.edit().putString(key, value).apply();
    }
}
