/*
 * Reports whether the device has a connected active network, using the context from AppContext.
 */
package com.eldero.android.utilslibrary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state of the device. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isConnected() {
        Context c = AppContext.get();
        // With no context, no connectivity service or no active network, the answer is false
        // rather than an error.
        if (c == null) return false;
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
