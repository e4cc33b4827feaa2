/*
 * Builds the TLS socket factory and host name verifier for the app's HTTP clients from the
 * platform defaults.
 */
package com.android.jsbcmasterapp.utils.retrofit.config;

import android.content.Context;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/** TLS settings of the app's HTTP clients: the platform's trust store and host name checks. */
public class SSLSocketClient {

    public static SSLSocketFactory getSSLSocketFactory(Context context) {
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make the context use the
            // platform defaults. If TLS is unavailable, the default HTTPS factory is returned
            // instead.
            ssl.init(null, null, null);
            return ssl.getSocketFactory();
        } catch (Exception e) {
            return HttpsURLConnection.getDefaultSSLSocketFactory();
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
