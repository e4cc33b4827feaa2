/*
 * Handles a WebView's full screen video requests. onShowCustomView hides the page layout, adds the
 * video view to videoLayout or the window's decor view, and switches to landscape full screen.
 * onHideCustomView undoes each step and restores the saved orientation. A non-null customView
 * marks the full screen state, which onBackPressed and isVideoFullscreen read.
 */
package com.android.jsbcmasterapp.utils.web;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Lets page videos go full screen: the page layout is hidden and the video view is shown in
 * videoLayout (or over the whole window when none is given), in landscape.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
    private final Activity activity;
    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private final WebView webView;
    private View customView;
    private CustomViewCallback customViewCallback;
    /**
     * Requested orientation from before full screen, restored on hide.
     */
    private int oldOrientation;

    public VideoEnabledWebChromeClient(Activity activity, View nonVideoLayout, ViewGroup videoLayout, View loadingView, WebView webView) {
        this.activity = activity;
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public boolean isVideoFullscreen() {
        return customView != null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one is already shown is refused by telling its callback the view
        // is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        if (nonVideoLayout != null) nonVideoLayout.setVisibility(View.INVISIBLE);
        // The video fills whichever parent is chosen, and the decor view covers the whole window.
        ViewGroup parent = videoLayout != null ? videoLayout : (ViewGroup) activity.getWindow().getDecorView();
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.setVisibility(View.VISIBLE);
        oldOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) return;
        // The view is removed from its actual parent, which covers the decor view case. The decor
        // view itself is left visible.
        ViewGroup parent = (ViewGroup) customView.getParent();
        if (parent != null) parent.removeView(customView);
        if (videoLayout != null) videoLayout.setVisibility(View.INVISIBLE);
        if (nonVideoLayout != null) nonVideoLayout.setVisibility(View.VISIBLE);
        // Telling the callback the view is hidden lets the WebView leave its full screen state.
        if (customViewCallback != null) customViewCallback.onCustomViewHidden();
        customView = null;
        customViewCallback = null;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(oldOrientation);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
    }

    /** Back key: leaves full screen video first; true when it did. */
    public boolean onBackPressed() {
        if (customView == null) return false;
        onHideCustomView();
        return true;
    }

    /** File input of old WebViews; subclasses that take uploads override it. */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // Answering null at once ends the page's file request with no file chosen, so the input is
        // not left waiting.
        valueCallback.onReceiveValue(null);
    }
}
