/*
 * Copies a response body to a file on whatever thread runs it, updating current, total, done and
 * failed as it goes. It calls progress() after every 8 KB block and once more at the end. The wgt
 * listener, when one is given, gets a single result on the main thread after the end. Subclasses
 * read the shared fields from progress() and from other threads, which is why they are volatile.
 */
package com.android.jsbcmasterapp.utils.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Callback;
import retrofit2.Response;

/** Writes a download's body to the file; subclasses hear progress through progress(). */
public class DownloadRunnable implements Runnable {
    final Callback<ResponseBody> callback;
    final Response<ResponseBody> response;
    final File file;
    /** Set while writing: bytes written and total length (-1 unknown). */
    public volatile long current, total = -1;
    public volatile boolean done, failed;

    private DownloadApiRequest.OnDownWgtloadListener wgtListener;

    public DownloadRunnable(Callback<ResponseBody> callback, Response<ResponseBody> response, File file) {
        this.callback = callback;
        this.response = response;
        this.file = file;
    }

    /** A file or mini-program download: the listener hears the result (file path and name) on the UI thread. */
    public DownloadRunnable(Callback<ResponseBody> callback, Response<ResponseBody> response, File file,
                            DownloadApiRequest.OnDownWgtloadListener listener) {
        this(callback, response, file);
        this.wgtListener = listener;
    }

    @Override
    public void run() {
        // A missing or unsuccessful response ends at once: failed is set, progress is called once
        // with current 0 and total -1, and the listener gets its result.
        if (response == null || !response.isSuccessful() || response.body() == null) {
            failed = true;
            progress(current, total);
            tellWgt();
            return;
        }
        ResponseBody body = response.body();
        // contentLength is -1 when the server sends no length.
        total = body.contentLength();
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                progress(current, total);
            }
            // done is set only after the last block, so the in-loop progress call for that block
            // still sees it false. The call after the try is the one that sees done or failed.
            done = true;
        } catch (Exception e) {
            failed = true;
            e.printStackTrace();
        }
        progress(current, total);
        tellWgt();
    }

    private void tellWgt() {
        if (wgtListener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The values are read when the posted task runs, after run() has finished setting
                // them.
                wgtListener.onDownload(done, total, current, file.getPath(), file.getName());
            }
        });
    }

    /** Called after each block and at the end. */
    protected void progress(long current, long total) {
    }
}
