/*
 * Receives an APK download response and hands the body to a DownloadRunnable on a new thread,
 * which writes it to a file named after the url. Progress goes to the listener on the UI thread,
 * throttled to one report per 200 ms until the write ends. The final report also starts the
 * install through the request when the write succeeded.
 */
package com.android.jsbcmasterapp.utils.retrofit;

import android.app.Activity;

import java.io.File;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Saves a downloaded APK, reports progress on the UI thread and opens the installer when done. */
public class DownloadCallback implements Callback<ResponseBody> {
    private final DownloadApiRequest request;
    private final Activity activity;
    private final String url;
    private final DownloadApiRequest.OnDownloadListener listener;
    private final Boolean isForce;

    public DownloadCallback(DownloadApiRequest request, Activity activity, String url, DownloadApiRequest.OnDownloadListener listener, Boolean isForce) {
        this.request = request;
        this.activity = activity;
        this.url = url;
        this.listener = listener;
        this.isForce = isForce;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // createFile deletes any file already at this path, so an earlier download with the same
        // name is replaced.
        final File file = FileUtils.createFile(activity, url);
        new Thread(new DownloadRunnable(this, response, file) {
            long last;

            @Override
            protected void progress(final long current, final long total) {
                // A failed download also ends, short of its size, so the listener can offer a retry.
                final boolean complete = done || failed;
                long now = System.currentTimeMillis();
                // last starts at 0, so the first block always reports, and the end report is never
                // throttled.
                if (!complete && now - last < 200) return;
                last = now;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onDownload(complete, total, current);
                        if (done) request.install(activity, file.getPath());
                    }
                });
            }
        }).start();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A network failure reports complete with total -1 and current 0, the same values the
        // runnable sends when no usable response arrived.
        t.printStackTrace();
        if (listener != null) listener.onDownload(true, -1, 0);
    }
}
