/*
 * Hosts a web page in a fragment, loaded either from a url argument or from a link fetched by id,
 * with a top bar that shows the page title and a share button. onViewCreated binds the views and
 * reads the arguments. It then calls initListener, which installs the WebView clients, and only
 * after that initData, which registers the JavaScript bridge and starts loading, so the callbacks
 * exist before the first page. A bundled script is injected into every page, alerts go through an
 * in-app dialog, and file uploads use an external chooser whose result comes back under request
 * code 6000. Other activity and permission results go to the bridge object, and back() walks the
 * WebView history first.
 */
package com.android.jsbcmasterapp.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJsAssist;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.indexdialog.InfoPromptDialog;
import com.android.jsbcmasterapp.view.share.ShareDialog;

public class WebFragment extends BaseFragment {
    private WebView webview;
    public ImageView share_btn;
    private TextView tv_topbar_title;
    private ShareDialog shareDialog;
    /**
     * Pending upload callback, held from onShowFileChooser until onActivityResult answers it, then
     * cleared.
     */
    private ValueCallback<Uri[]> mUploadMessage;
    /**
     * Link detail from obtainLink; it stays null in url mode, which keeps onShare inert.
     */
    private WebBean detail;
    private WebJsAssist webJsAssist;
    public String url;
    private String id;
    /**
     * Limits the progress-triggered injection to once per page; reset at each page start.
     */
    private boolean isInjectJs;


    private InfoPromptDialog promptDialog;

    public WebFragment() {

    }

    @SuppressLint("ValidFragment")
    public WebFragment(String idStr) {
        // Arguments read in onViewCreated take priority: an "id" argument replaces this value, and
        // a missing one keeps it.
        this.id = idStr;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("webjs_layout"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView(view, Res.getWidgetID("top"));
        share_btn = (ImageView) getView(view, Res.getWidgetID("share_btn"));
        tv_topbar_title = (TextView) getView(view, Res.getWidgetID("tv_topbar_title"));
        webview = (WebView) getView(view, Res.getWidgetID("webview"));
        if (getArguments() != null) {
            // The default argument keeps the constructor id when the bundle lacks "id".
            id = getArguments().getString("id", id);
            url = getArguments().getString("url");
        }

        initListener();
        getView(view, Res.getWidgetID("share_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare();
            }
        });
        initData();
    }

    @Override
    public void hideNavBar(int type) {
        if (linear_bar != null) {
            // Type 0 hides the bar and any other value shows it; linear_bar comes from
            // BaseFragment and may be null.
            linear_bar.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        }
        super.hideNavBar(type);
    }


    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    protected void initListener() {
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        // The cookie sync manager has to be created before getInstance() can be called on it.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
        // Pages get no file access, either directly or from file URLs.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(true);
        // Appends " jsbcAppconvergedmedia" and the app version to the default agent string, which
        // pages can read through navigator.userAgent.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " jsbcAppconvergedmedia" + Utils.obtainCurrentVersion(getActivity()));
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each navigation clears the flag and injects the script at once;
                // onProgressChanged then injects it once more when progress first reaches at least
                // 1.
                isInjectJs = false;
                injectJs();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // Calls the page's global loadFinish() after each finished load.
                webview.loadUrl("javascript:loadFinish()");
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so a page with a certificate error is never
                // shown.
                handler.cancel();
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
                    filePathCallback, FileChooserParams fileChooserParams) {
                // Any earlier callback is overwritten; returning true tells the WebView this
                // callback will be answered later.
                mUploadMessage = filePathCallback;
                Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoIntent.addCategory(Intent.CATEGORY_OPENABLE);
                // Any MIME type, openable content only; the accept types in fileChooserParams are
                // not consulted.
                photoIntent.setType("*/*");
                Intent chooserIntent = Intent.createChooser(photoIntent, "File Chooser");
                // Code 6000 must match the check in onActivityResult, which routes the chosen file
                // back to mUploadMessage.
                getActivity().startActivityForResult(chooserIntent, 6000);
                redirectTransition();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (!isInjectJs && newProgress >= 1) {
                    isInjectJs = true;
                    injectJs();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                // Only one prompt is open at a time: an existing dialog is dismissed before the
                // new one is built.
                if (promptDialog != null) {
                    promptDialog.dismiss();
                    promptDialog = null;
                }
                promptDialog = new InfoPromptDialog(getActivity(), message);
                promptDialog.clickListener = new InfoPromptDialog.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(int type) {
                        // Button type 0 cancels the alert and type 1 confirms it; the page's
                        // script stays blocked until one of these runs.
                        switch (type) {
                            case 0: {
                                result.cancel();
                                break;
                            }
                            case 1: {
                                result.confirm();
                                break;
                            }
                        }
                    }
                };
                promptDialog.show();
                // True stops the WebView from showing its own alert dialog.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The top bar follows the title reported by the loaded page.
                tv_topbar_title.setText(title);
                super.onReceivedTitle(view, title);
            }
        });


    }

    private void injectJs() {
        // Reads jsbc.js through Utils.readFile and evaluates it in the current page; the callback
        // only logs.
        String script = Utils.readFile(getActivity(), "jsbc.js");
        webview.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                System.out.println("js注入完成");
            }
        });
    }

    protected void initData() {
        // The bridge is registered before any loadUrl, so the first page can already reach it
        // under the ConstData.WEB_JS name.
        webJsAssist = new WebJsAssist(getActivity(), webview);
        webview.addJavascriptInterface(webJsAssist, ConstData.WEB_JS);
        // An explicit url is loaded directly with the share button hidden, because no link detail
        // exists to share; otherwise the link is fetched by id.
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
            share_btn.setVisibility(View.GONE);
        } else {
            share_btn.setVisibility(View.VISIBLE);
            refreshData();
        }
    }

    private void refreshData() {
        HomBiz.getInstance().obtainLink(getActivity(), id, new OnHttpRequestListener<WebBean>() {
            @Override
            public void onResult(int code, String des, WebBean data) {
                detail = data;
                if (detail != null) {
                    // The fetched url passes through Utils.getUrl before loading; a null detail
                    // leaves the WebView empty.
                    webview.loadUrl(Utils.getUrl(detail.url));
                }
            }
        });
    }

    public void onShare() {
        if (detail != null) {
            shareDialog = new ShareDialog(getActivity(), false, detail.title, detail.summary, detail.shareThumbnail,
                    detail.href);
            shareDialog.filterPlatform = new int[]{6, 7};
            // The share uses this fragment's id as globalId, not a field of the detail.
            shareDialog.globalId = id;
            shareDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Non-OK results stop here, so the bridge only ever receives results with RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            // a cancelled file chooser still has to release the pending callback
            if (requestCode == 6000 && mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            return;
        }
        if (requestCode == 6000) {
            if (mUploadMessage == null) {
                return;
            }

            // A missing intent or data URI gives a null array.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            // A chosen file is delivered as a one-element array, e.g. content URI u becomes [u].
            mUploadMessage.onReceiveValue(result == null ? null : new Uri[]{result});

            mUploadMessage = null;
        } else {
            // OK results with any code other than 6000 belong to the bridge.
            if (webJsAssist != null) {
                webJsAssist.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (webJsAssist != null) {
            webJsAssist.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean back() {
        // Returns true when there is no WebView or no history, leaving back handling to the
        // caller; otherwise steps back one page and returns false.
        if (!(webview != null && webview.canGoBack())) {
            return true;
        }
        webview.goBack();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from destroy is swallowed, including the one thrown when webview was never
        // assigned.
        try {
            webview.destroy();
        } catch (Exception e) {

        }
    }
}
