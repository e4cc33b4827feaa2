package com.android.jsbcmasterapp.listener;

/**
 * Result of a single-object request: the server's code and message, and the parsed data (null on
 * failure).
 */
public interface OnHttpRequestListener<T> {
    void onResult(int code, String message, T data);
}
