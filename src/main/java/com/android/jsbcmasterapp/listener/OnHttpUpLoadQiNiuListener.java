package com.android.jsbcmasterapp.listener;

/**
 * Progress and result of an upload to Qiniu cloud storage. On success code is 200 and url is the
 * public address of the uploaded file.
 */
public interface OnHttpUpLoadQiNiuListener<T> {
    void onResult(int code, String msg, String token, String domainName, String key, T url);

    void onProgress(double percent);
}
