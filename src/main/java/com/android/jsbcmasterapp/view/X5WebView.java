/*
 * A WebView whose three constructors all apply the same settings, so views built in code and views
 * inflated from XML behave alike. The settings turn on JavaScript and DOM storage, lay pages out
 * on a wide viewport zoomed out to the screen width, allow file access and set mixed content to
 * compatibility mode.
 */
package com.android.jsbcmasterapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's WebView with the settings its pages need (JavaScript, DOM storage, wide viewport).
 */
public class X5WebView extends WebView {
    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        // Compatibility mode lets a secure page load some insecure content rather than blocking
        // all of it.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
