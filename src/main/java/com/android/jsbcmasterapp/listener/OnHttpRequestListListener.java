package com.android.jsbcmasterapp.listener;

import java.util.ArrayList;

/**
 * Result of a list request: the server's code and message, and the parsed items (null on failure).
 */
public interface OnHttpRequestListListener<T> {
    void onResult(int code, String message, ArrayList<T> list);
}
