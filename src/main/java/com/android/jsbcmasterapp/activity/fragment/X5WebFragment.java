/*
 * Shows a web page in an X5WebView inside a fragment, either the URL passed in the arguments or,
 * when none is given, a link fetched by module id once the server map is known. Office-document
 * URLs are downloaded and opened outside the WebView instead. The WebViewClient and chrome client
 * deal with payment-app schemes, reloads, alerts, titles and file choosers. Chooser callbacks are
 * kept in uploadFile and mUploadMessage until onActivityResult answers them for VIDEO_REQUEST or
 * 6000. A local payment-result receiver is registered in initListener and unregistered in
 * onDestroy. Sharing uses the fetched detail when present, otherwise the values WebJsAssist holds.
 */
package com.android.jsbcmasterapp.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJsAssist;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.Const;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.PermessionUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.DownloadApiRequest;
import com.android.jsbcmasterapp.utils.web.VideoEnabledWebChromeClient;
import com.android.jsbcmasterapp.view.X5WebView;
import com.android.jsbcmasterapp.view.indexdialog.InfoPromptDialog;
import com.android.jsbcmasterapp.view.share.ShareDialog;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

public class X5WebFragment extends BaseFragment {
    private static final String TAG = "WebviewTAG：" ;

    private static final int PHOTO_REQUEST = 34;

    private static final int VIDEO_REQUEST = 17;


    /**
     * Request code for the storage permission that downFile asks for; onRequestPermissionsResult
     * matches it to retry the download with downloadUrl.
     */
    private static final int DOWNLOAD_PERMISSION_REQUESTCODE = 10123;

    ImageView iv_close;
    /**
     * Inflated in getLayoutId only when there is no parent fragment; onViewCreated looks up
     * iv_close inside it, so iv_close stays null when embedded.
     */
    View leftClose;

    /**
     * Starts as the "url" argument; refreshData overwrites it with the normalized fetched link so
     * that redirect can spot a request for the page already shown.
     */
    public String url;

    private LinearLayout empty_view;

    private View webcontent_layout;

    /** web 界面 */
    private X5WebView webview;

    /** 模块主键id */
    private String id;


    /** web详情 */
    private WebBean detail;


    /** JS */
    private WebJsAssist webJsAssist;

    private InfoPromptDialog promptDialog;

    /** 是否注入JS*/
    private boolean isInjectJs;

    private boolean isLoaded;

    /**
     * Pending callback from onShowFileChooser; it has to be answered exactly once, with a value or
     * null, before the page can open another chooser.
     */
    private ValueCallback<Uri[]> mUploadMessage;

    private ArrayList<String> mSelectPath = new ArrayList<>();

    private ProgressBar progressabr;
    boolean showShare;

    /**
     * Pending callback from the older openFileChooser overloads; it is answered in
     * onActivityResult for VIDEO_REQUEST, or with null when any chooser result is cancelled.
     */
    private ValueCallback<Uri> uploadFile;

    private TextView tv_topbar_title;

    @Override
    protected int getLayoutId() {
        // The toolbar views are added only when this fragment stands alone; onViewCreated later
        // hides linear_bar when there is a parent fragment.
        is_web_fragment = true;
        if(getParentFragment()==null){
            standToolBarCenter();
            leftClose = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("web_close_layout"), null);
            addBarLeft(leftClose);
            View centerView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
            addBarCenter(centerView);
            View rightView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("share_layout"), null);
            addBarRight(rightView);
        }
        return R.layout.x5webjs_layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(leftClose!=null){
            iv_close =  getView(leftClose, Res.getWidgetID("iv_close"));
        }
        Bundle bundle=getArguments();
        // Needs non-null arguments; getArguments is dereferenced directly here.
        id= bundle.getString("id");
        url= bundle.getString("url");
        showShare=            bundle.getBoolean("showShare");

        getView(view, Res.getWidgetID("top"));

        tv_topbar_title =getView(view, Res.getWidgetID("tv_topbar_title"));
        empty_view=            getView(view, Res.getWidgetID("empty_view"));
        webcontent_layout =           getView(view, Res.getWidgetID("webcontent_layout"));
        webview= getView(view, Res.getWidgetID("webview"));
        progressabr = getView(view, Res.getWidgetID("progressabr"));



        getView(view, Res.getWidgetID("back_btn")).setOnClickListener(this);
        initListener();

        getView(view, Res.getWidgetID("share_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare();
            }
        });

        getArguments().getBoolean("isFromActivity");

        linear_bar.setVisibility(getParentFragment()==null?View.VISIBLE:View.GONE);

        if(image_share!=null){
            image_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShare();
                }
            });
        }
        // With no network, state 0, only the empty view is shown and initData is skipped, so the
        // JS bridge is never created and onShare returns early unless detail is set.
        if(NetTools.getInstance().getNetworkState(getActivity())==0) {
            empty_view.setVisibility(View.VISIBLE);
        }else{
            initData();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 处理网页后退
        if (v.getId() == Res.getWidgetID("back_btn")) {
            // back() returns true only when the WebView has no history left to pop, so the page is
            // closed only then.
            if (back())
                checkPageCanFinish();
        }

    }

    @Override
    public void hideNavBar(int visiable) {
        // Zero hides the bar; any other value shows it.
        if (linear_bar != null)
            linear_bar.setVisibility(visiable == 0 ? View.GONE : View.VISIBLE);
        super.hideNavBar(visiable);
    }

    private String downloadUrl;

    @SuppressLint({"SetJavaScriptEnabled"})
    protected void initListener() {

        if(iv_back!=null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPress();
                }
            });
        }
        if (iv_close != null) {
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPageCanFinish();

                }
            });
        }

        // 注册自定义广播监听器
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        IntentFilter filter = new IntentFilter();
        // The action name is the stored app package plus ".wxpay", and payReceiver only hears
        // broadcasts sent with that exact action.
        final String s = Utils.obtainData(getActivity(), "app_package", null) + ".wxpay";
        filter.addAction(s);
        lbm.registerReceiver(payReceiver, filter);

        WebSettings webSettings = webview.getSettings();
        //缩放至屏幕的大小
        webSettings.setUseWideViewPort(true);

        webSettings.setJavaScriptEnabled(true);
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(true);// 开启Dom存储storage API

        String oldUa = webSettings.getUserAgentString();
        // Images are held back while the page loads and turned on again in onPageFinished, so text
        // renders first.
        webSettings.setLoadsImagesAutomatically(false);
        webSettings.getBlockNetworkImage();

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The app marker and current version are appended to the stock user agent, which lets
        // served pages tell they run inside this app.
        webSettings.setUserAgentString(oldUa + " jsbcAppconvergedmedia" + Utils.obtainCurrentVersion(getActivity()));

        // 设置WebViewClient类
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return redirect(webView, s);
            }

            private boolean redirect(WebView webView, String url) {

                try {
                    if (!TextUtils.isEmpty(url) && (url.startsWith("weixin://") || url.startsWith("alipays://"))) {
                        if (isLoaded) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else {
                            return false;
                        }
                    }
                    // All three must match, the fragment URL, the requested URL and the URL now
                    // shown, before a reload is chosen over a fresh load.
                    if (!TextUtils.isEmpty(X5WebFragment.this.url) && X5WebFragment.this.url.equals(url) && url.equals(webView.getUrl())) {
                        webView.reload();
                    } else {
                        if (!TextUtils.isEmpty(url) && url.startsWith("http"))
                            if (!(url.endsWith(".apk"))) {
                                webView.loadUrl(url);
                            }

                    }
                    return true;
                } catch (Exception e) {

                }
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                progressabr.setVisibility(View.VISIBLE);
                // Clearing the flag lets onProgressChanged call injectJs once more for the new
                // page.
                isInjectJs = false;
                injectJs();
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                isLoaded = true;
                webView.getSettings().setBlockNetworkImage(false);

                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                progressabr.setVisibility(View.GONE);
                // Calls the page's loadFinish() function so the page can react once native loading
                // is done.
                webview.loadUrl("javascript:loadFinish()");
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load; nothing is shown to the user.
                handler.cancel();
            }


        });
        webview.setWebChromeClient(new VideoEnabledWebChromeClient(getActivity(), webcontent_layout, null, null, webview) {

            public void openFileChooser(ValueCallback<Uri> valueCallback, String s) {
                uploadFile = valueCallback;
                openCamera(s);
            }

            // Only stores the callback and opens nothing, so it is answered only by a later
            // cancelled chooser result.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {

                uploadFile = valueCallback;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
                uploadFile = valueCallback;
                openCamera(s);
            }


            // The type string picks the source: anything containing "image" opens the image
            // selector and anything containing "video" starts video capture with a five-second
            // limit. Other types start nothing, and the stored callback stays unanswered. The
            // capture is started from the host activity, so its result reaches this fragment only
            // if that activity passes it on.
            private void openCamera(String str) {
                if (str.contains("image")) {
                    chooseIamge();
                } else if (str.contains("video")) {
                    final Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
                    captureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 5);
                    getActivity().startActivityForResult(captureIntent, VIDEO_REQUEST);

                }
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                mUploadMessage = valueCallback;

                String[] str = fileChooserParams.getAcceptTypes();
                boolean handled = false;
                for (int i = 0; i < str.length; i++) {
                    if (str[i].equals("")) {
                        openCamera("image/*");
                        handled = true;
                    } else {
                        openCamera(str[i]);
                        handled |= str[i].contains("image") || str[i].contains("video");
                    }
                }
                // If no type asked for an image or video, for example ["application/pdf"] or an
                // empty array, null is returned at once so the page is not left waiting.
                if (!handled) {
                    valueCallback.onReceiveValue(null);
                    mUploadMessage = null;
                }
                return true;
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                progressabr.setProgress(newProgress);

                // After a page start resets the flag, injectJs runs once as soon as progress
                // reaches 1 or more.
                if (!isInjectJs && newProgress >= 1) {
                    isInjectJs = true;
                    injectJs();
                }
                super.onProgressChanged(view, newProgress);
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                tv_topbar_title.setText(title);

                if (tv_title != null) {
                    tv_title.setText(title);
                    tv_title.setTextColor(Res.getColor("list_title_color"));
                }

                super.onReceivedTitle(view, title);
            }

            // Returns true so the system alert is suppressed and only this dialog is shown. Button
            // 0 cancels the JsResult and button 1 confirms it; any other position leaves it
            // unanswered.
            @Override
            public boolean onJsAlert(WebView webView, String s, final String s1, final JsResult result) {
                // Dismisses a dialog still open from an earlier alert so only one shows at a time.
                if (promptDialog != null) {
                    promptDialog.dismiss();
                    promptDialog = null;
                }

                promptDialog = new InfoPromptDialog(getActivity(), s1);
                promptDialog.clickListener = new InfoPromptDialog.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(int position) {
                        switch (position) {
                            case 0:
                                result.cancel();
                                break;
                            case 1:
                                result.confirm();
                                break;
                        }
                    }
                };
                promptDialog.show();

                return true;
            }
        });

    }

    public void chooseIamge() {
        // Request code 5000 ties this permission request to onRequestPermissionsResult, which
        // calls chooseIamge again once it is granted.
        if (MyApplication.checkPermession(getActivity(), Configs.PERMESSION_CAMERA, 5000)) {
            MultiImageSelector t = MultiImageSelector.create(getActivity());
            // One image, camera tile shown; the selector answers on request code 6000, which
            // onActivityResult reads through the "select_result" extra.
            t.count(1);
            t.setType(0);
            t.showCamera(true);
            t.origin(mSelectPath);
            t.setClickCameraBack(false);
            t.multi();
            t.start(getActivity(), 6000);
        }
    }

    private void injectJs() {
    }


    private boolean checkGRANTEDPermession() {
        return MyApplication.checkPermession(getActivity(), Const.PERMESSION_WRITE_EXTERNAL_STORAGE, 103);
    }

    @Override
    public void onBackPress() {
        // The page may claim the back press: only the string "true" stops here. Any other result,
        // including "null" when the page has no such function, goes on to closePage.
        webview.evaluateJavascript("javascript:interceptAppNavBack()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if ("true".equals(value))
                    return;

                closePage();
            }
        });
    }

    public void closePage() {

        // The evaluateJavascript callback can run off the UI thread, so WebView access is posted
        // onto it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // History is popped only while a network is available; offline, the page closes
                // even if it has history.
                if (webview != null && webview.canGoBack() && NetTools.getInstance().hasNet(getActivity())) {
                    webview.goBack();
                } else
                    checkPageCanFinish();

            }
        });

    }


    /**
     * Suffix match is case-sensitive: "a.pdf" counts as a document, "a.PDF" does not.
     */
    private boolean checkIsOffice(String url) {
        return url.endsWith(".pdf") || url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".xlsx") || url.endsWith(".xls");
    }

    protected void initData() {

        webJsAssist = new WebJsAssist(getActivity(), webview);
        // The bridge is added before any load so the first page can already call it.
        webview.addJavascriptInterface(webJsAssist, ConstData.WEB_JS);

        if (!TextUtils.isEmpty(url)) {
            if (checkIsOffice(url)) {
                downFile(url);
            } else
                webview.loadUrl(url);

            if (image_share != null)
                image_share.setVisibility(View.VISIBLE);
        } else {
            if (image_share != null)
                image_share.setVisibility(View.VISIBLE);
            checkVersion();
        }

        if (image_share != null&&!showShare)
            image_share.setVisibility(View.GONE);
    }

    public void checkVersion() {

        // When the server map is still empty it is fetched first. refreshData runs on any reply,
        // success or not.
        if (Urls.serverMap == null || Urls.serverMap.size() == 0) {
            HomBiz.getInstance().appServion(getActivity(), new OnHttpRequestListener<AppVersionBean>() {
                @Override
                public void onResult(int i, String s, AppVersionBean data) {
                    refreshData();
                }
            });
        } else
            refreshData();
    }

    private void refreshData() {

        // A null reply leaves the WebView empty and detail null.
        HomBiz.getInstance().obtainLink(getActivity(), id, new OnHttpRequestListener<WebBean>() {
            @Override
            public void onResult(int i, String s, WebBean data) {
                detail = data;
                if (data != null) {
                    if (checkIsOffice(data.url)) {
                        downFile(data.url);
                    } else {
                        // The normalized link is stored as well as loaded, so redirect can compare
                        // it with the current page for a reload.
                        X5WebFragment.this.url = Utils.getUrl(data.url);
                        webview.loadUrl(Utils.getUrl(data.url));
                    }

                }
            }
        });
    }

    ProgressDialog progressDialog;
    public void downFile(String url){
        if(TextUtils.isEmpty(url))
            return;
        // Kept so onRequestPermissionsResult can call downFile again after the user grants storage
        // access.
        downloadUrl=url;
        // Without permission the call returns here; the download starts only from the permission
        // callback.
        if(!PermessionUtils.checkRequestPermession(getActivity(), Configs.PERMESSION_WRITE,DOWNLOAD_PERMISSION_REQUESTCODE)){
            return;
        }

        progressDialog = ProgressDialog.show(getActivity(), "", "正在加载...");
        progressDialog.setCancelable(true);

        new DownloadApiRequest().downloadWgt(getActivity(), url, new DownloadApiRequest.OnDownWgtloadListener() {
            @Override
            public void onDownload(boolean ifSuccess, long currentSize, long totalSize, @NotNull String filePath, @NotNull String fileName) {
                // The download can finish after the fragment has left its activity, so the
                // callback stops when there is no live activity.
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing())
                    return;
                progressDialog.dismiss();
                if (ifSuccess) {
                    // A PDF opens in the in-app preview and the host activity finishes; other
                    // documents go to a system viewer.
                    if (url.endsWith(".pdf")) {
                        Intent intent = new Intent();
                        intent.setClassName(getActivity(), "com.android.jsbcmasterapp.activity.common.JSBCPdfPreviewActivity");
                        intent.putExtra("filepath", filePath);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    } else {
                        Utils.openFileInSystem(getActivity(), filePath);
                    }
                } else {
                    ToastUtils.showShort(activity.getApplicationContext(), "文件加载失败");
                }
            }

        });
    }

    private ShareDialog shareDialog;

    public void onShare() {
        // Needs either fetched detail or the JS bridge; with neither, as when the page was opened
        // offline, nothing is shared.
        if (detail == null && webJsAssist == null)
            return;
        if (detail != null) {
            // An empty share link falls back to the URL the WebView shows now.
            if (TextUtils.isEmpty(detail.href) && !TextUtils.isEmpty(this.webview.getUrl()))
                detail.href = this.webview.getUrl();
            shareDialog = new ShareDialog(getActivity(), false, detail.title, detail.summary, detail.shareThumbnail, detail.href);
        } else {
            // Uses the title, description, image and link the page gave through WebJsAssist, with
            // the current URL used when no link was supplied.
            shareDialog = new ShareDialog(getActivity(), false, webJsAssist.app_title, webJsAssist.app_desc, webJsAssist.app_imgUrl, TextUtils.isEmpty(webJsAssist.app_link) ? this.webview.getUrl() : webJsAssist.app_link);
        }
        shareDialog.filterPlatform = new int[]{6, 7};
        shareDialog.globalId = id;

        // The dialog's onItemClickListener reloads the page after any share item is chosen.
        shareDialog.isNeedReresh = true;

        shareDialog.onItemClickListener = onItemClickListener;
        shareDialog.show();
    }

    private ShareDialog.OnItemSelectListener onItemClickListener = new ShareDialog.OnItemSelectListener() {
        @Override
        public void onItemSelect(int position) {
            webview.reload();


        }
    };


    /**
     * Guards the behaviour report in onDestroy so it is sent at most once.
     */
    public boolean isDestory = false;

    BroadcastReceiver payReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int code = intent.getIntExtra("code", -100);
                int codeType = intent.getIntExtra("type", -100);
                if (codeType == 5) {
                    switch (code) {
                        case 1:
                            ToastUtils.showShort(getActivity().getApplicationContext(), "支付成功");
                            break;
                        case 0:
                            ToastUtils.showShort(getActivity().getApplicationContext(), "支付失败");
                            break;
                    }
                }
            } catch (Exception e) {
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results for other request codes return here too and are not passed to
        // webJsAssist.
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled chooser must still answer the page, or it cannot open one again.
            if (requestCode == VIDEO_REQUEST || requestCode == 6000) {
                if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
                if (uploadFile != null) uploadFile.onReceiveValue(null);
                mUploadMessage = null;
                uploadFile = null;
            }
            return;
        }
        // The captured video URI answers whichever callback is pending; the array callback gets
        // null instead of an array when there is no URI.
        if (requestCode == VIDEO_REQUEST) {
            if (uploadFile != null) {
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                uploadFile.onReceiveValue(result);
                uploadFile = null;
            }

            if (mUploadMessage != null) {
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                mUploadMessage.onReceiveValue(result == null ? null : new Uri[]{result});
                mUploadMessage = null;
            }
            return;
        }
        // Only the first selected path is used, turned into a file URI; an empty or missing list
        // answers null.
        if (requestCode == 6000) {
            if (mUploadMessage == null)
                return;
            ArrayList<String> selectPath = null;
            if (data != null)
                selectPath = data.getStringArrayListExtra("select_result");

            if (selectPath != null && selectPath.size() > 0) {
                mUploadMessage.onReceiveValue(new Uri[]{Uri.fromFile(new File(selectPath.get(0)))});
            } else {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = null;

        } else if (data != null && !data.getBooleanExtra("no_login", true)) {

            try {
                webJsAssist.loginFailure();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            if (webJsAssist != null) {
                webJsAssist.onActivityResult(requestCode, resultCode, data);
            } else
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(DOWNLOAD_PERMISSION_REQUESTCODE==requestCode){
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                downFile(downloadUrl);
            }
        }else  if(requestCode==5000){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                chooseIamge();
        }else if(webJsAssist!=null)
            webJsAssist.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean back() {
        // Returns false after popping history so the caller keeps the page open, and true when
        // there is nothing left to go back to.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initListener.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(payReceiver);

        if(!isDestory) {
            isDestory = true;
            BehaviourUtil.collectBehaviour(getActivity(), id, 10, 0,"",2,0,0,0);
        }

        super.onDestroy();
        try {
            // Any exception thrown while destroying the WebView is ignored.
            webview.destroy();
        }catch (Exception e){

        }
    }
}
