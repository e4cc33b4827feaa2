/*
 * Each execute call starts a new thread, reads the body with HttpURLConnection and posts the
 * outcome through a main-looper Handler; the callback field is read only when that post runs, so a
 * callback set after execute still receives the result.
 */
package com.torvenia.share.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL's body as text (HTTP GET) on a background thread and hands it to the callback on
 * the main thread: (true, body) for HTTP 200, (false, null) otherwise.
 */
public class StringInfoTask {
    public interface StringInfoCallBack {
        void onInfo(boolean isGet, String info);
    }

    private StringInfoCallBack callBack;

    public void setStringInfoCallBack(StringInfoCallBack callBack) {
        this.callBack = callBack;
    }

    public void execute(final String url) {
        // The Handler is bound to the main looper rather than the caller's thread, so results
        // arrive on the main thread even when execute is called elsewhere.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String body = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // A status other than 200, a timeout or an I/O error leaves body null, which the
                // callback receives as (false, null).
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    // The bytes are decoded as UTF-8 whatever charset the server declares.
                    body = out.toString("UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }
            final String result = body;
            handler.post(() -> {
                if (callBack != null) callBack.onInfo(result != null, result);
            });
        }).start();
    }
}
