package com.android.jsbcmasterapp.web;

import android.content.MutableContextWrapper;
import android.os.Looper;
import android.os.MessageQueue;
import android.webkit.WebView;

import com.android.jsbcmasterapp.application.MyApplication;

/**
 * Keeps one WebView created ahead of time, when the main thread is idle, so the WebView engine
 * is already loaded when a page is opened. getWebView hands it out (re-homed to the given
 * context) and the next preload makes a new one.
 */
public class PreloadWebView {
    private static final PreloadWebView INSTANCE = new PreloadWebView();
    private WebView cached;

    public static PreloadWebView getInstance() {
        return INSTANCE;
    }

    public void preload() {
        if (cached != null || Looper.myLooper() != Looper.getMainLooper()) return;
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (cached == null && MyApplication.instance != null) {
                    try {
                        cached = new WebView(new MutableContextWrapper(MyApplication.instance));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    public WebView getWebView(android.content.Context context) {
        WebView webView = cached;
        cached = null;
        if (webView == null) return new WebView(context);
        ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        return webView;
    }
}
