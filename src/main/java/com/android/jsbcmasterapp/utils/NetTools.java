/*
 * A singleton that reads the active network from ConnectivityManager and reports it as a numeric
 * state or a type name. A null context, a missing service or no connected network gives 0 or
 * "none".
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state: 0 none, 1 other, 2 Wi-Fi, 3 mobile data (callers ask before playing video on 3). */
public class NetTools {
    private static final NetTools instance = new NetTools();

    public static NetTools getInstance() {
        return instance;
    }

    /**
     * Returns null both for a null context and when the service is unavailable, so callers check a
     * single value.
     */
    private NetworkInfo info(Context context) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public int getNetworkState(Context context) {
        NetworkInfo info = info(context);
        if (info == null || !info.isConnected()) return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 2;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return 3;
        // Any connected type other than Wi-Fi or mobile, such as Ethernet, gives 1.
        return 1;
    }

    public boolean hasNet(Context context) {
        return getNetworkState(context) != 0;
    }

    /**
     * Same result as hasNet; the Activity is used only as a Context.
     */
    public boolean isNetworkAvailable(Activity activity) {
        return hasNet(activity);
    }

    /** "none", "wifi", "2g"/"3g"/"4g"/"5g" or "unknown" for the JS bridge. */
    public String getCurrentNetworkType(Context context) {
        NetworkInfo info = info(context);
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return "unknown";
        switch (info.getSubtype()) {
            case 1: case 2: case 4: case 7: case 11: return "2g";
            case 13: return "4g";
            case 20: return "5g";
            // Any subtype not listed falls through to "3g", so unlisted mobile types are reported
            // as 3g.
            default: return "3g";
        }
    }
}
