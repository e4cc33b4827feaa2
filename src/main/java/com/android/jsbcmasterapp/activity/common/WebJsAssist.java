/*
 * Bridges a page shown in either a WebView or an X5WebView to native features. Each
 * @JavascriptInterface method parses a JSON string from the page and starts a native action:
 * pickers, recording, sharing, location, payment, read-aloud or QR scanning. It answers by loading
 * javascript:appCallback('',json), or appFailCallback, in the same view. Bridge calls arrive off
 * the UI thread, so view work is posted or wrapped in runOnUiThread. Results of started activities
 * and permission requests come back only when the host activity forwards onActivityResult and
 * onRequestPermissionsResult here, and request codes pair each start with its handler. State kept
 * across calls includes issuedPaths, which limits uploads to files this class has already returned
 * to the page, the share fields read by openShareMenu, and the page counters of the read-aloud
 * flow.
 */
package com.android.jsbcmasterapp.activity.common;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.GetUrlBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.qrscan.zxing.android.CaptureActivity;
import com.android.jsbcmasterapp.qrscan.zxing.qrcode.QrCodeUtils;
import com.android.jsbcmasterapp.service.LocalService;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JSsdkConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.SavePicUtils;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.audiorecord.AudioRecordUtils;
import com.android.jsbcmasterapp.utils.audiorecord.RecorderThread;
import com.android.jsbcmasterapp.utils.bdsynth.BDSynthUtils;
import com.android.jsbcmasterapp.utils.pay.PayUtils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.android.jsbcmasterapp.view.NewsReadFloatView;
import com.android.jsbcmasterapp.view.X5WebView;
import com.android.jsbcmasterapp.view.share.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.adapter.ImageGridAdapter;
import me.nereo.multi_image_selector.bean.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * One instance serves one host; context is cast to Activity in most bridge methods, so it must be
 * the hosting Activity rather than an application context.
 */
public class WebJsAssist {
    /**
     * Exactly one of webView and x5WebView is set, depending on which constructor built this
     * instance; loadJs picks whichever is non-null.
     */
    WebView webView;
    X5WebView x5WebView;
    Context context;

    /**
     * Fetches the radio play service at construction, so it is captured only once; a service bound
     * later on the application is not seen here.
     */
    public WebJsAssist(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
        this.getPlayerService();
    }

    public WebJsAssist(Context context, X5WebView webView) {
        this.context = context;
        this.x5WebView = webView;
        this.getPlayerService();
    }

    /**
     * Requires the application object to be MyApplication, or the cast throws ClassCastException;
     * the field may be null, and parseWebText checks for that before pausing.
     */
    private void getPlayerService(){

        this.playService = ((MyApplication) context.getApplicationContext()).playService;
    }

    /**
     * Success path for almost every bridge method; the page is expected to define a global
     * appCallback function taking an unused first argument and the result object.
     */
    public void callBack(final JSONObject json) {
        callBack(json, "appCallback");
    }

    public void callFailBack(final JSONObject json) {
        callBack(json, "appFailCallback");
    }

    /**
     * The JSON text is inlined into the script as an object literal, for example {"code":1}
     * becomes javascript:appCallback('',{"code":1}).
     */
    public void callBack(final JSONObject json, String backMethod) {
        loadJs("javascript:" + backMethod + "('',"+json.toString()+")");
    }

    /** Runs the script in whichever web view this assist serves, on that view's thread. */
    private void loadJs(final String backValue) {
        // webView takes precedence when both could be set; with neither set the script is silently
        // dropped.
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(backValue);
                }
            });
        } else if (x5WebView != null) {
            x5WebView.post(new Runnable() {
                @Override
                public void run() {
                    x5WebView.loadUrl(backValue);
                }
            });
        }
    }

    /**
     * Reports through the normal success callback, not appFailCallback, so the page must tell this
     * apart by the key it contains.
     */
    public void loginFailure() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("loginFailure ", "loginFailure");
        callBack(jsonObject);
    }

    /**
     * JS-SDK
     */
    @JavascriptInterface
    public void jsbcJSSDKCanIUse(String args) throws JSONException {
        // Answers with both the boolean and the schema it was asked about, so a page issuing
        // several checks can match each reply to its request.
        JSONObject jsonObject = new JSONObject(args);
        String schema = JsonUtils.validStringIsNull(jsonObject, "schema");

        boolean canIUse = JSsdkConfig.canIUse(schema);
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("canIUse", canIUse);
        jsonObject1.put("schema", schema);
        callBack(jsonObject1);
    }

    /**
     * 获取当前网络类型
     */
    @JavascriptInterface
    public void getNetworkType() throws JSONException {
        // The network type value comes straight from NetTools; no conversion is done here.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("networkType", NetTools.getInstance().getCurrentNetworkType(context));
        callBack(jsonObject);
    }

    /**
     * 获取系统信息
     */
    @JavascriptInterface
    public void getSystemInfo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("model", Build.MODEL.toLowerCase());
        // DENSITY_DEFAULT is 160, so a screenDensity of 480 gives a pixelRatio of 3.0 and 240
        // gives 1.5.
        jsonObject.put("pixelRatio", BaseApplication.screenDensity / (float) DisplayMetrics.DENSITY_DEFAULT);
        jsonObject.put("windowWidth", BaseApplication.width);
        jsonObject.put("windowHeight", BaseApplication.height);
        // Language and platform are fixed strings, not read from the device locale.
        jsonObject.put("language", "zh");
        jsonObject.put("version", Utils.obtainCurrentVersion(context));
        jsonObject.put("platform", "android");
        callBack(jsonObject);
    }

    /**
     * 获取手机号码
     */
    @JavascriptInterface
    public void getUserMobile(String args) throws JSONException {
        // The argument is ignored; code is 1 with the stored phone when a user object exists,
        // otherwise code 0 with an empty phone.
        JSONObject jsonObject = new JSONObject();
        if (MyApplication.userInfoBean != null) {
            jsonObject.put("phone", MyApplication.userInfoBean.phone);
            jsonObject.put("code", 1);
        } else {
            jsonObject.put("phone", "");
            jsonObject.put("code", 0);
        }
        callBack(jsonObject);
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public void getUserInfo(String args) throws JSONException {
        // args may be null or empty, in which case showSecret stays 0 and the phone is withheld.
        int showSecret = 0;
        if (!TextUtils.isEmpty(args)) {
            JSONObject jsonObject = new JSONObject(args);
            showSecret = JsonUtils.validIntIsNull(jsonObject, "showSecret");
        }
        // A null user object means not logged in and produces appFailCallback with an empty object
        // instead of user data.
        if (MyApplication.userInfoBean != null) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("nickName", MyApplication.userInfoBean.userName);
            jsonObject1.put("userID", Utils.obtainData(context, "uid", null));
            jsonObject1.put("avatarUrl", MyApplication.userInfoBean.userPortrait);
            jsonObject1.put("gender", MyApplication.userInfoBean.gender);
            jsonObject1.put("province", MyApplication.userInfoBean.provinceId);
            jsonObject1.put("city", MyApplication.userInfoBean.cityId);
            jsonObject1.put("country", MyApplication.userInfoBean.districtId);
            jsonObject1.put("invitationCode", MyApplication.userInfoBean.invitationCode);
            // phone is always present in the reply; it stays an empty string unless the caller
            // asked with showSecret equal to 1.
            jsonObject1.put("phone", "");
            jsonObject1.put("appID", AppSettingConfig.appID);
            jsonObject1.put(DATA_KEY_ISIDNUMBERVALID, MyApplication.userInfoBean.isIDNumberValid);
            // Only the exact value 1 reveals the phone; any other number, including a missing key
            // read as 0, keeps it empty.
            if (1 == showSecret) {
                jsonObject1.put("phone", MyApplication.userInfoBean.phone);
            }
            jsonObject.put("userInfo", jsonObject1);
            callBack(jsonObject);
        } else callFailBack(new JSONObject());
    }

    /**
     * No-argument overload used by the page and by getUserInfoForce(); behaves like showSecret 0.
     */
    @JavascriptInterface
    public void getUserInfo() throws JSONException {
        getUserInfo(null);
    }

    /**
     * Last args passed to getUserInfoForce(String), replayed from onActivityResult when the
     * request-code-1000 result arrives.
     */
    public String value;

    /**
     * Saves args before the login check so that, if login has to happen first, the case 1000
     * branch of onActivityResult can repeat this call with the same arguments; the 1000 given to
     * Configs.isLogin matches that case.
     */
    @JavascriptInterface
    public void getUserInfoForce(String args) throws JSONException {
        value = args;
        if (Configs.isLogin(context, 1000)) getUserInfo(args);
        else callFailBack(new JSONObject());
    }

    /**
     * Only the most recent requested URL is kept; a second call overwrites it while the first
     * download may still be running.
     */
    private String imageUrl;

    /**
     * Does nothing when checkStringIsNull rejects the URL, so the page gets no reply for a missing
     * imageUrl.
     */
    @JavascriptInterface
    public void downloadImage(String args) throws JSONException {
        JSONObject json = new JSONObject(args);
        imageUrl = JsonUtils.validStringIsNull(json, "imageUrl");
        if (JsonUtils.checkStringIsNull(imageUrl)) {
            if (picUtils == null)
                picUtils = new SavePicUtils(context);
            picUtils.downloadAndCallbackSave(context, imageUrl, new SavePicUtils.OnLoadListener() {
                @Override
                public void loadState(int state) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Only state 1 counts as success; every other state reports the failure
                        // text, and both go through appCallback.
                        jsonObject.put("msg", state == 1 ? "下载成功，已保存到相册" : "下载失败");
                        callBack(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Created on the first download and reused after that.
     */
    private SavePicUtils picUtils;

    /**
     * Unlike the String overload this leaves value unchanged, so a later login result replays
     * whatever args an earlier call saved.
     */
    @JavascriptInterface
    public void getUserInfoForce() throws JSONException {
        if (Configs.isLogin(context, 1000))
            getUserInfo();
        else callFailBack(new JSONObject());
    }

    /**
     * 认证实名
     */

    @JavascriptInterface
    public void verifyIDCard(String args) {
        // Starts the verification screen by class name for result code 5; its answer comes back
        // through the REQUEST_CODE_VERIFYIDCARD branch of onActivityResult. When not logged in,
        // nothing is sent to the page.
        if (Configs.isLogin(context)) {
            ((Activity) context).startActivityForResult(new Intent().setClassName(context.getPackageName(),
                    "com.android.jsbcmasterapp.user.activity.IdentityVerificationActivity"), REQUEST_CODE_VERIFYIDCARD);
        }
    }

    /**
     * Same key is used for the field in getUserInfo output, for the result extra read from the
     * verification screen and for the reply built from it.
     */
    public static final String DATA_KEY_ISIDNUMBERVALID = "isIDNumberValid";

    //分享初始化数据
    public String timeline_title;
    /**
     * Share values read by openShareMenu; they stay null until one of the update methods below
     * sets them.
     */
    public String timeline_link;
    public String timeline_imgUrl;
    public String timeline_desc;

    /**
     * Overwrites title, link and image but leaves timeline_desc untouched, and sends no reply to
     * the page.
     */
    @JavascriptInterface
    public void updateTimelineShareData(String args) throws JSONException {
        System.out.println("title:" + args);
        JSONObject jsonObject = new JSONObject(args);
        timeline_title = JsonUtils.validStringIsNull(jsonObject, "title");
        timeline_link = JsonUtils.validStringIsNull(jsonObject, "link");
        timeline_imgUrl = JsonUtils.validStringIsNull(jsonObject, "imgUrl");
    }

    /**
     * Sets all four timeline fields, including desc, then echoes the received object back through
     * appCallback.
     */
    @JavascriptInterface
    public void updateShareData(String args) throws JSONException {
        System.out.println("title:" + args);
        JSONObject jsonObject = new JSONObject(args);
        timeline_title = JsonUtils.validStringIsNull(jsonObject, "title");
        timeline_link = JsonUtils.validStringIsNull(jsonObject, "link");
        timeline_imgUrl = JsonUtils.validStringIsNull(jsonObject, "imgUrl");
        timeline_desc = JsonUtils.validStringIsNull(jsonObject, "desc");
        JSONObject jsonObject1 = new JSONObject(args);
        jsonObject1.put("", "");
        callBack(jsonObject1);
    }


    /**
     * Hold the last values sent by updateAppMessageShareData; nothing in this class reads them.
     */
    public String app_title;
    public String app_desc;
    public String app_link;
    public String app_imgUrl;

    /**
     * Sets only the app_ fields and sends no reply.
     */
    @JavascriptInterface
    public void updateAppMessageShareData(String args) throws JSONException {
        System.out.println("title:" + args);
        JSONObject jsonObject = new JSONObject(args);
        app_title = JsonUtils.validStringIsNull(jsonObject, "title");
        app_desc = JsonUtils.validStringIsNull(jsonObject, "desc");
        app_link = JsonUtils.validStringIsNull(jsonObject, "link");
        app_imgUrl = JsonUtils.validStringIsNull(jsonObject, "imgUrl");
    }

    @JavascriptInterface
    public void openShareMenu(String args) throws JSONException {
        // Bridge calls arrive on the JavaBridge thread; the dialog must be built on the UI thread.
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
        // Uses the timeline fields as they stand when the dialog is built, so update calls must
        // come first; the args string is ignored.
        ShareDialog dialog = new ShareDialog(context, false, timeline_title, timeline_desc, timeline_imgUrl, timeline_link);
        dialog.filterPlatform = new int[]{7, 4, 6, 10};
        dialog.show();
            }
        });
    }

    /**
     * The four onMenuShare methods differ only in the platform code they pass: 1 here, then 0, 3
     * and 2 below.
     */
    @JavascriptInterface
    public void onMenuShareTimeline(String args) throws JSONException {
        shareToPlatform(args, 1);
    }

    @JavascriptInterface
    public void onMenuShareAppMessage(String args) throws JSONException {
        shareToPlatform(args, 0);
    }

    @JavascriptInterface
    public void onMenuShareSina(String args) throws JSONException {
        shareToPlatform(args, 3);
    }

    @JavascriptInterface
    public void onMenuShareQQ(String args) throws JSONException {
        shareToPlatform(args, 2);
    }

    /**
     * Unlike openShareMenu, this shares immediately with values taken from the call itself, not
     * from the stored share fields.
     */
    private void shareToPlatform(String args, int platform) throws JSONException {
        System.out.println("title:" + args);
        JSONObject jsonObject = new JSONObject(args);
        String shareTitle = JsonUtils.validStringIsNull(jsonObject, "title");
        String shareDesc = JsonUtils.validStringIsNull(jsonObject, "desc");
        String shareLink = JsonUtils.validStringIsNull(jsonObject, "link");
        String shareImgUrl = JsonUtils.validStringIsNull(jsonObject, "imgUrl");
        if (shareUtils == null)
            shareUtils = new ShareUtils(context);
        // When desc is empty the title is reused as the description; for example {"title":"A"}
        // shares "A" as both title and description.
        shareUtils.setData(shareTitle, JsonUtils.checkStringIsNull(shareDesc) ? shareDesc : shareTitle, shareImgUrl, shareLink);
        shareUtils.shareByPlatFrom(platform);
    }

    /**
     * Lazily created by shareToPlatform and reused for later shares.
     */
    private ShareUtils shareUtils;
    /**
     * Shared by chooseImage and the scanQRCode pickers as the preselected list; the chooseImage
     * result refills it.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Paths this class has handed to the page: picked images, the picked video and recordings.
     * uploadFile refuses any other path. A synchronized set, because it is filled from activity
     * results and the recorder callback and read from bridge calls on the bridge thread.
     */
    private final Set<String> issuedPaths = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Any failure, such as a missing sourceType array, is caught and answered with
     * appFailCallback; the chosen images come back later through onActivityResult.
     */
    @JavascriptInterface
    public void chooseImage(String args) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(args);
            int count = JsonUtils.validIntIsNull(jsonObject, "count");
            String sizeType = JsonUtils.validStringIsNull(jsonObject, "sizeType");
            JSONArray jsonArray = jsonObject.getJSONArray("sourceType");
            // The camera tile is shown for ["album","camera"] or ["camera"], and hidden for
            // ["album"]; an empty array throws and ends in appFailCallback.
            boolean isSave = jsonArray.length() == 2 || "camera".equals(jsonArray.getString(0));
            MultiImageSelector albums = MultiImageSelector.create(context);
            // Cleared so the picker opens with no preselected images.
            mSelectPath.clear();
            albums.count(count).setType(0)// 拍照或摄像
                    .showCamera(isSave).origin(mSelectPath).multi().start((Activity) context, REQUEST_CODE_CHOOSEIMAGE);
        } catch (Exception e) {
            callFailBack(new JSONObject());
        }
    }

    /**
     * Type 1 marks an image for upLoadImageQiNiu; video uses 2 and voice 3.
     */
    @JavascriptInterface
    public void uploadImage(String args) throws JSONException {
        uploadFile(args, 1);
    }

    /**
     * Shared by image, video and voice uploads. The page must send a localId it received earlier
     * from this class; progress and the final result both come back through appCallback.
     */
    private void uploadFile(String args, final int type) throws JSONException {
        JSONObject jsonObject = new JSONObject(args);
        String path = JsonUtils.validStringIsNull(jsonObject, "localId");
        if (JsonUtils.checkStringIsNull(path) && path.startsWith("file:/")) {
            path = path.replace("file:/", "");
        }
        // A path never issued by chooseImage, chooseVideo or a recording is rejected with
        // appFailCallback before any upload starts.
        if (!issuedPaths.contains(path)) {
            callFailBack(new JSONObject());
            return;
        }
        // Read before the upload starts and captured by the listener below; only 1 turns on
        // progress replies.
        final int isShowProgressTips = JsonUtils.validIntIsNull(jsonObject, "isShowProgressTips");

        MeBiz.getInstance().upLoadImageQiNiu(context, type, path, null, null, "", new OnHttpUpLoadQiNiuListener<String>() {
            @Override
            public void onResult(int code, String msg, String key, String hash, String picUrl, String qiNiuUrl) {
                // Only code 200 counts as success and returns qiNiuUrl as serverId and picUrl as
                // snapshot; any other code gets appFailCallback with an empty object.
                if (200 == code) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("serverId", qiNiuUrl);
                        jsonObject.put("snapshot", picUrl);
                        callBack(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    callFailBack(new JSONObject());
                }
            }

            @Override
            public void onProgress(double percent) {
                // Progress goes through the same appCallback as the final result, so the page must
                // tell the two apart by their keys.
                if (1 == isShowProgressTips) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("progress", percent);
                        callBack(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Unlike chooseImage, a missing sourceType throws out of this method to the bridge instead of
     * answering with appFailCallback.
     */
    @JavascriptInterface
    public void chooseVideo(String args) throws JSONException {
        JSONObject jsonObject = new JSONObject(args);
        int maxDuration = JsonUtils.validIntIsNull(jsonObject, "maxDuration");
        JSONArray jsonArray = jsonObject.getJSONArray("sourceType");
        String sourceType = JsonUtils.validStringIsNull(jsonObject, "camera");
        boolean isSave = false;
        if (jsonArray != null) {
            // Any "camera" entry in the array shows the camera tile, whatever its position.
            for (int i = 0; i < jsonArray.length(); i++) {
                if ("camera".equals(jsonArray.getString(i))) {
                    isSave = true;
                }
            }
        }
        // Limits the picker to one item and passes the previous selection as preselected; the
        // result arrives through the REQUEST_CODE_CHOOSEVIDEO branch.
        MultiImageSelector albums = MultiImageSelector.create(context);
        albums.count(1).setType(1)// 拍照或摄像
                .showCamera(isSave).origin(mSelectVideoPath);
        albums.start((Activity) context, REQUEST_CODE_CHOOSEVIDEO);
    }

    /**
     * Refilled from each video picker result and passed back as the preselection on the next
     * chooseVideo.
     */
    private ArrayList<String> mSelectVideoPath = new ArrayList<>();

    @JavascriptInterface
    public void uploadVideo(String args) throws JSONException {
        uploadFile(args, 2);
    }

    /**
     * Does nothing, and sends no reply, when urls is missing; urls must be the text of a JSON
     * array.
     */
    @JavascriptInterface
    public void previewImage(String args) throws JSONException {
        JSONObject jsonObject = new JSONObject(args);
        String current = JsonUtils.validStringIsNull(jsonObject, "current");
        String urls = JsonUtils.validStringIsNull(jsonObject, "urls");
        if (JsonUtils.checkStringIsNull(urls)) {
            JSONArray jsonArray = new JSONArray(urls);
            ArrayList<String> arrayImages = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayImages.add(jsonArray.getString(i));
            }
            // indexOf gives the position of current in the list, for example 1 for "b" in
            // ["a","b"], or -1 when current is not one of the urls.
            context.startActivity(new Intent(context, FullImagesActivity.class)
                    .putExtra("images", arrayImages).putExtra("select_index", arrayImages.indexOf(current)));
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("errMsg", "previewImage:ok");
            // The ok reply is sent as soon as the preview screen is started, not when it closes.
            callBack(jsonObject1);
        }
    }

    /**
     * Created on the first permitted startRecord and reused, so later recordings share one
     * AudioRecordUtils.
     */
    private AudioRecordUtils recordUtils;
    private RecorderThread recorderThread;

    /**
     * Request code 300 pairs with onRequestPermissionsResult, which calls this method again once
     * the microphone permission is granted.
     */
    @JavascriptInterface
    public void startRecord() {
        String[] mPermission = new String[]{Manifest.permission.RECORD_AUDIO};
        if (MyApplication.checkPermession((Activity) context, mPermission, 300)) {
            if (recordUtils == null)
                recordUtils = new AudioRecordUtils(context, 60);
            recordUtils.setAudioFinishRecorderListener(audioFinishRecorderListener);
            recordUtils.startReconrd();
        }
    }

    /**
     * Kept as a field so every startRecord attaches the same listener; results reach the page
     * through appCallback.
     */
    private AudioRecordUtils.AudioFinishRecorderListener audioFinishRecorderListener = new AudioRecordUtils.AudioFinishRecorderListener() {
        @Override
        public void onFinished(float seconds, String filePath, boolean isEnoughTime) {
            JSONObject jsonObject = new JSONObject();
            File file = new File(filePath);
            try {
                // The raw path goes into issuedPaths before the reply, so uploadVoice accepts the
                // prefixed tempFilePath once uploadFile strips "file:/".
                issuedPaths.add(filePath);
                jsonObject.put("tempFilePath", "file:/" + filePath);
                jsonObject.put("fileSize", file.length());
                jsonObject.put("duration", seconds);
                callBack(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Both stop methods do nothing if recording was never started; they differ only in the flag
     * passed to finishRecord.
     */
    @JavascriptInterface
    public void stopRecord() {
        if (recordUtils != null)
            recordUtils.finishRecord(false);
    }

    @JavascriptInterface
    public void onVoiceRecordEnd() {
        if (recordUtils != null)
            recordUtils.finishRecord(true);
    }

    /**
     * Strips the same "file:/" prefix as uploadFile, but plays the path without checking
     * issuedPaths.
     */
    @JavascriptInterface
    public void playVoice(String args) throws JSONException {
        JSONObject jsonObject = new JSONObject(args);
        String path = JsonUtils.validStringIsNull(jsonObject, "localId");
        if (JsonUtils.checkStringIsNull(path) && path.startsWith("file:/")) {
            path = path.replace("file:/", "");
        }
        PlayerUtils.getInstance().playVideo(context, null, path, 0);
        // The listener is set after playback starts and replaces any listener set by an earlier
        // call.
        PlayerUtils.getInstance().setCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Calls a page-side onVoicePlayEnd function directly, not through appCallback.
                loadJs("javascript:" + "onVoicePlayEnd()");
            }
        });
    }

    @JavascriptInterface
    public void pauseVoice(String args) {
        PlayerUtils.getInstance().pauseVoice(context);
    }

    @JavascriptInterface
    public void stopVoice(String args) {
        PlayerUtils.getInstance().stopPlay(context);
    }

    /**
     * When the page calls this, it gets the URL currently held by the shared player, which is the
     * last path played.
     */
    @JavascriptInterface
    public void onVoicePlayEnd() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("localId", PlayerUtils.getInstance().url);
        callBack(jsonObject);
    }

    @JavascriptInterface
    public void uploadVoice(String args) throws JSONException {
        uploadFile(args, 3);
    }

    /**
     * If location permission is already held the fix is requested now; otherwise code 10011 leads
     * onRequestPermissionsResult to call getPrrmessionLocation after a grant.
     */
    @JavascriptInterface
    public void getLocation(String args) {
        if (checkPermessionLocation()) {
            getPrrmessionLocation();
        }
    }

    /**
     * Registers a receiver that answers once, then starts LocalService. Registering first means a
     * broadcast sent as the service starts is not missed. Each call adds its own receiver, so
     * several pending calls each answer on the next broadcast.
     */
    public void getPrrmessionLocation() {
        IntentFilter intentFilter = new IntentFilter("com.android.jsbcmasterapp.LOCALSERVICE_ACTION");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters itself on the first broadcast, so each request gets exactly one
                // reply.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                JSONObject jsonObject = new JSONObject();
                try {
                    // Values are read from static fields of LocalService at the moment the
                    // broadcast arrives.
                    jsonObject.put("latitude", LocalService.latitude);
                    jsonObject.put("longitude", LocalService.longitude);
                    jsonObject.put("speed", LocalService.speed);
                    jsonObject.put("accuracy", LocalService.accuracy);
                    jsonObject.put("errMsg", "getLocation:ok");
                    callBack(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, intentFilter);
        context.startService(new Intent(context, LocalService.class));
    }

    /**
     * Only lat, lon, scale and name reach the map screen; no reply is sent to the page.
     */
    @JavascriptInterface
    public void openLocation(String args) throws JSONException {
        JSONObject jsonObject = new JSONObject(args);
        double latitude = JsonUtils.validDoubleIsNull(jsonObject, "latitude");
        double longitude = JsonUtils.validDoubleIsNull(jsonObject, "longitude");
        String name = JsonUtils.validStringIsNull(jsonObject, "name");
        String address = JsonUtils.validStringIsNull(jsonObject, "address");
        int scale = JsonUtils.validIntIsNull(jsonObject, "scale");
        String infoUrl = JsonUtils.validStringIsNull(jsonObject, "infoUrl");
        context.startActivity(new Intent(context, MapActivity.class)
                .putExtra("lat", latitude).putExtra("lon", longitude).putExtra("scale", scale).putExtra("name", name));
    }

    /**
     * Request code 10011 pairs with the location branch of onRequestPermissionsResult.
     */
    boolean checkPermessionLocation() {
        return MyApplication.checkPermession((Activity) context,
                Configs.PERMESSION_LOCATION, 10011);
    }

    /**
     * 打开app
     */
    @JavascriptInterface
    public void openAPP(String args) throws JSONException {
        // urlSchemes is parsed as a URI and opened with ACTION_VIEW; if nothing handles it,
        // startActivity throws ActivityNotFoundException, which is caught and only printed.
        JSONObject jsonObject = new JSONObject(args);
        String appId = JsonUtils.validStringIsNull(jsonObject, "urlSchemes");
        try {
            Uri uri = Uri.parse(appId);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转本地文章页面
     */
    @JavascriptInterface
    public void openArticle(String args) throws Exception {
        JSONObject jsonObject = new JSONObject(args);
        int articleType = JsonUtils.validIntIsNull(jsonObject, "type");
        String globalId = JsonUtils.validStringIsNull(jsonObject, "sourceid");
        // TypeUtils.getBean maps the numeric type to a class that must be a NewsListBean with a
        // public no-argument constructor; otherwise the exception reaches the bridge.
        NewsListBean bean = (NewsListBean) TypeUtils.getBean(articleType).newInstance();
        bean.globalId = globalId;
        bean.articleType = articleType;
        bean.Route(context, bean);
        // The slide-in animation is applied only when the context is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
        }
    }

    /**
     * 跳转本地号主页
     */

    public PubLishBean publisher;

    /**
     * publisher must be set by the host before the page calls this; while it is null the call does
     * nothing.
     */
    @JavascriptInterface
    public void jumpPublish() {
        if (publisher != null) {
            context.startActivity(new Intent().setClassName(context.getPackageName(),
                    "com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity").putExtra("extraId", publisher.publisherId));
        }
    }

    /**
     * 朗读文章
     */
    private int speekStatus = 0;

    /**
     * speekStatus is 0 when idle, and readNews sets it to 1 once speech starts.
     */
    @JavascriptInterface
    public void readArticle() {
        // Only when idle does this ask the page to call its parseWebText function, which is
        // expected to send the article text back to parseWebText below; while reading, the call is
        // ignored.
        switch (speekStatus) {
            case 0:
                callBack(new JSONObject(), "parseWebText");
                break;
            case 1:
                break;
            case 2:
                break;
            default:
                break;
        }
    }

    /**
     * Set by each scanQRCode call and read by qrResult, so the flag of the latest scan request
     * applies.
     */
    int autoPushWeb;

    /**
     * Errors such as a missing sourceType are printed and dropped, and the page gets no reply.
     */
    @JavascriptInterface
    public void scanQRCode(String args) {
        try {
            JSONObject jsonObject = new JSONObject(args);
            JSONArray jsonArray = jsonObject.getJSONArray("sourceType");
            autoPushWeb = JsonUtils.validIntIsNull(jsonObject, "autoPushWeb");
            if (jsonArray.length() == 2) {
                MultiImageSelector selector = MultiImageSelector.create(context);
                selector.count(1)
                        .setType(0)// 拍照或摄像
                        .showCamera(true).origin(mSelectPath).setClickCameraBack(true).multi()
                        .start((Activity) context, REQUEST_CODE_QRCODE_CHOOSEIMAGE);
            } else {
                // A single "album" source opens the picker without a camera tile; any other single
                // source opens the live scanner.
                if ("album".equals(jsonArray.getString(0))) {
                    MultiImageSelector selector = MultiImageSelector.create(context);
                    selector.count(1)
                            .setType(0)// 拍照或摄像
                            .showCamera(false).origin(mSelectPath).multi()
                            .start((Activity) context, REQUEST_CODE_QRCODE_CHOOSEIMAGE);
                } else {
                    openScan();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Permission request code 4011 pairs with onRequestPermissionsResult, which opens the scanner
     * after a grant.
     */
    private void openScan() {
        if (MyApplication.checkPermession((Activity) context, Configs.PERMESSION_CAMERA, 4011)) {
            ((Activity) context).startActivityForResult(new Intent(context, CaptureActivity.class),
                    REQUEST_CODE_QRCODE_SCAN);
        }
    }

    /**
     * Request codes 2 to 5 route activity results back to their branches in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSEIMAGE = 0x002;
    private static final int REQUEST_CODE_CHOOSEVIDEO = 0x003;
    private static final int REQUEST_CODE_QRCODE_CHOOSEIMAGE = 0x004;
    private static final int REQUEST_CODE_VERIFYIDCARD = 0x005;
    /**
     * 0x005 * 802 evaluates to 4010, which differs from the VERIFYIDCARD code 5, the permission
     * code 4011 and the login code 1000.
     */
    private static final int REQUEST_CODE_QRCODE_SCAN = 0x005 * 802;

    /**
     * Taken from MyApplication at construction; may be null.
     */
    private RadioPlayService playService;

    /**
     * 解析文章
     */
    int totalPage = 0;
    /**
     * Index of the chunk now being spoken, from 0 to totalPage - 1.
     */
    int readPage = 0;
    /**
     * Characters per speech chunk; changing it changes how many speak calls an article needs.
     */
    int pageSize = 512;
    /**
     * Created anew by each parseWebText and checked for null before use, since readNews can start
     * before the UI thread has built it.
     */
    NewsReadFloatView readFloatView;
    /**
     * Set by the host before parseWebText and passed to each new float view.
     */
    public String readNewsBgImg;

    /**
     * Resets the page counters, splits the text into chunks and starts reading; any error,
     * including a missing text, is printed and dropped.
     */
    @JavascriptInterface
    public void parseWebText(String args) {
        try {
            totalPage = 0;
            readPage = 0;
            JSONObject jsonObject = new JSONObject(args);
            String content = JsonUtils.validStringIsNull(jsonObject, "text");
            int contentLength = content.length();
            // Ceiling division: 1100 characters give 1100 / 512 = 2 with remainder 76, so 3 pages;
            // 1024 gives exactly 2; empty text gives 0, and readNews then stops at once.
            totalPage = contentLength % pageSize == 0 ? contentLength / pageSize : contentLength / pageSize + 1;
            // Radio playback is paused so it does not play over the speech.
            if (playService != null)
                playService.pausePlay();
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup contentView = ((Activity) context).findViewById(android.R.id.content);
                    // Removes any float view left by an earlier article so only one view with this
                    // id is attached.
                    View oldReadFloatView = contentView.findViewById(R.id.news_read_play_float_view);
                    if (oldReadFloatView != null)
                        contentView.removeView(oldReadFloatView);
                    readFloatView = new NewsReadFloatView(context, readNewsBgImg);
                    readFloatView.setId(R.id.news_read_play_float_view);
                    contentView.addView(readFloatView);
                    readFloatView.newsReadStatusListener = new NewsReadFloatView.OnNewsReadStatusListener() {
                        @Override
                        public void onNewsReadStatus(int status) {
                            // Button events act only while speaking: -1 stops and returns to idle,
                            // 0 resumes and 1 pauses; at any other status they are ignored.
                            if (1 == speekStatus)
                                switch (status) {
                                    case -1:
                                        BDSynthUtils.getInstance().stop(context);
                                        readFloatView.pauseAnim();
                                        speekStatus = 0;
                                        break;
                                    case 0:
                                        BDSynthUtils.getInstance().resume(context);
                                        readFloatView.startAnim();
                                        break;
                                    case 1:
                                        BDSynthUtils.getInstance().pause(context);
                                        readFloatView.pauseAnim();
                                        break;
                                }
                        }
                    };
                }
            });
            // Starts speaking on the bridge thread right away, without waiting for the view posted
            // above.
            readNews(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Speaks one chunk and calls itself again from the synth callback for the next one, so the
     * chunks play strictly in order.
     */
    private void readNews(final String content) {
        if (readPage < totalPage) {
            int start = readPage * pageSize;
            int end = (readPage + 1) * pageSize;
            // Clamps the last chunk; with 1100 characters, page 2 runs from 1024 to 1100 instead
            // of 1536.
            end = end > content.length() ? content.length() : end;
            BDSynthUtils.getInstance().speak(context, content.substring(start, end), new BDSynthUtils.OnBDSynthListener() {
                @Override
                public void onBDSynth(int what) {
                    switch (what) {
                        case 0:
                            // Code 0 means speech has started, so the status becomes 1 and the
                            // play button is switched over.
                            speekStatus = 1;
                            if (readFloatView != null)
                                readFloatView.changePlayBtn(true);
                            break;
                        case 1:
                            // Code 1 ends a chunk; the next one is spoken until the last page,
                            // then reading stops.
                            if (readPage < totalPage - 1) {
                                readPage++;
                                readNews(content);
                            } else stopReadNews();
                            break;
                        case 2:
                            // Code 2 clears the counters before stopping, so the next parseWebText
                            // starts from page 0.
                            totalPage = 0;
                            readPage = 0;
                            stopReadNews();
                            break;
                    }
                }
            });
        } else stopReadNews();
    }

    /**
     * Returns to idle so readArticle can start a new read; also callable from outside, for example
     * by the host.
     */
    public void stopReadNews() {
        speekStatus = 0;
        if (readFloatView != null)
            readFloatView.stopPlay();
    }


    @JavascriptInterface
    public void addPlayer(String args) {
    }

    @JavascriptInterface
    public void removePlayer(String args) {
    }

    @JavascriptInterface
    public void setHalfScreenTopItems(String args) {
    }

    @JavascriptInterface
    public void playerGetInfo(String args) {
    }

    @JavascriptInterface
    public void playerSetVol(String args) {
    }

    @JavascriptInterface
    public void playerSetUrl(String args) {
    }

    @JavascriptInterface
    public void playerPlay(String args) {
    }

    @JavascriptInterface
    public void playerPause(String args) {
    }

    @JavascriptInterface
    public void playerStop(String args) {
    }

    @JavascriptInterface
    public void playerSetScreenMode(String args) {
    }

    @JavascriptInterface
    public void playerStateChanged() {
    }

    @JavascriptInterface
    public void addDanmaku(String args) {
    }

    @JavascriptInterface
    public void setPlayerStateListener(String args) {
    }

    @JavascriptInterface
    public void setMenu(String args) {
    }

    @JavascriptInterface
    public void getCommand() {
    }

    @JavascriptInterface
    public void setPageScreenMode(String args) {
    }


    /**
     * 获取口令
     */
    @JavascriptInterface
    public void getWebToken() {
        // Posts the fixed body {"a":"1"} to Urls.WEB_TOKEN; on failure only a log line is written
        // and the page gets no reply.
        JSONObject data = new JSONObject();
        try {
            data.put("a", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(context, Urls.WEB_TOKEN, data, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String errorMsg) {
                System.out.println("onFailure");
            }

            @Override
            public void onSuccess(int code, String response) {
                try {
                    // Expects the response shape {"data":{"accessToken":...}} and returns the
                    // token as {"token":...}; a parse error is printed and sends nothing.
                    JSONObject bean = new JSONObject(response);
                    JSONObject data = bean.getJSONObject("data");
                    String token = JsonUtils.validStringIsNull(data, "accessToken");
                    JSONObject json = new JSONObject();
                    json.put("token",token);
                    callBack(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 政务缴费跳转
     */
    @JavascriptInterface
    public void pushToGovPay(String args) throws Exception {
        // Asks the server for payment data and starts the payment screen only when the reply list
        // has at least two items.
        JSONObject jsonObject = new JSONObject(args);
        String mtdCd = JsonUtils.validStringIsNull(jsonObject, "mtdCd");
        String clCd = JsonUtils.validStringIsNull(jsonObject, "clCd");
        HomBiz.getInstance().getPayUrl(context, mtdCd, clCd, new OnHttpRequestListener<GetUrlBean>() {
            @Override
            public void onResult(int requestCode, String resultCode, GetUrlBean getUrlBean) {
                // Item 0 becomes Bsn_Data and item 1 becomes Tprt_Parm; a shorter or null list
                // does nothing and sends no reply.
                if (getUrlBean != null && getUrlBean.list != null && getUrlBean.list.size() > 1) {
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("versionflag", "2");
                        intent.putExtra("Tprt_Mode", "1");
                        intent.putExtra("Bsn_Data", getUrlBean.list.get(0).toString());
                        intent.putExtra("Tprt_Parm", getUrlBean.list.get(1).toString());
                        intent.putExtra("url", "https://jsntz.govpay.ccb.com/online/bmjf/MainPlatSec");
                        // The target activity is loaded by name, so a build without that class
                        // ends in ClassNotFoundException, which is printed.
                        intent.setClass(context, Class.forName("com.android.jsbcmasterapp.ccbservicedaf20f.CcbServiceActivity"));
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Created on the first jsbcPay and reused.
     */
    PayUtils payUtils;

    @JavascriptInterface
    public void jsbcPay(String args) throws Exception {
        JSONObject jsonObject = new JSONObject(args);
        String source = JsonUtils.validStringIsNull(jsonObject, "type");
        String orderInfo = JsonUtils.validStringIsNull(jsonObject, "orderInfo");
        if (payUtils == null)
            payUtils = new PayUtils((Activity) context);
        // Type "1" passes orderInfo to wxPay, "2" to aliPay with a toast on result 0 or 1, and "3"
        // or any other value does nothing; no result is returned to the page.
        switch (source) {
            case "1":
                payUtils.wxPay(orderInfo);
                break;
            case "2":
                payUtils.aliPay(orderInfo, new PayUtils.OnLinePayListener() {
                    @Override
                    public void onLinePay(int pay, String orderId) {
                        switch (pay) {
                            case 0:
                                ToastUtils.showShort(context, "支付成功");
                                break;
                            case 1:
                                ToastUtils.showShort(context, "支付失败");
                                break;
                        }
                    }
                });
                break;
            case "3":
                break;
        }

    }

    /**
     * Handles only RESULT_OK, so a cancelled picker, scanner or login produces no reply. The host
     * must forward its results here for any of these flows to answer.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_QRCODE_CHOOSEIMAGE:
                        try {
                            if (data.getStringExtra("todo") != null) {
                                openScan();
                                break;
                            }
                            if (data != null) {
                                List<String> path = data.getStringArrayListExtra("select_result");
                                String newPath = path.get(0);
                                // The file is decoded here and the QR search then runs on a new
                                // thread; qrResult's reply still reaches the page because loadJs
                                // posts to the view.
                                Bitmap bitmap = BitmapFactory.decodeFile(newPath);
                                new Thread() {
                                    @Override
                                    public void run() {
                                        String result = QrCodeUtils.getQrcode(context, bitmap);
                                        qrResult(result);
                                    }
                                }.start();
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case REQUEST_CODE_QRCODE_SCAN:
                        // The scanner returns its decoded text in the "qrcode" extra.
                        if (data != null) {
                            String result = data.getStringExtra("qrcode");
                            qrResult(result);
                        }

                        //扫码
                        break;
                    case REQUEST_CODE_CHOOSEIMAGE:
                        List<String> path = null;
                        // The returned paths only refill mSelectPath; the reply itself is built
                        // from the static selection in ImageGridAdapter.
                        if (data != null) path = data.getStringArrayListExtra("select_result");
                        mSelectPath.clear();
                        if (path != null) {
                            mSelectPath.addAll(path);
                        }
                        ArrayList<Image> images = ImageGridAdapter.mSelectedImages;
                        if (images != null && !images.isEmpty()) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                JSONArray localId = new JSONArray();
                                JSONArray fileArray = new JSONArray();
                                for (int i = 0; i < images.size(); i++) {
                                    Image image = images.get(i);
                                    String pathImage = image.path;
                                    long size = image.size;
                                    // Each path is recorded before it is sent, so uploadImage will
                                    // accept it.
                                    issuedPaths.add(pathImage);
                                    localId.put(pathImage);
                                    JSONObject imageObject = new JSONObject();
                                    imageObject.put("path", pathImage);
                                    imageObject.put("size", size);
                                    fileArray.put(imageObject);
                                }
                                jsonObject.put("localIds", localId);
                                // localIds and tempFilePaths carry the same array; tempFiles adds
                                // each file's size.
                                jsonObject.put("tempFilePaths", localId);
                                jsonObject.put("tempFiles", fileArray);
                                callBack(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case REQUEST_CODE_CHOOSEVIDEO:
                        List<String> videoPath = null;
                        if (data != null) videoPath = data.getStringArrayListExtra("select_result");
                        mSelectVideoPath.clear();
                        if (videoPath != null) {
                            mSelectVideoPath.addAll(videoPath);
                        }
                        // Only the first item of the shared selection is reported, matching the
                        // count of 1 set by chooseVideo.
                        ArrayList<Image> videos = ImageGridAdapter.mSelectedImages;
                        if (videos != null && !videos.isEmpty()) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                Image video = videos.get(0);
                                // The video path is recorded so uploadVideo will accept it.
                                issuedPaths.add(video.path);
                                jsonObject.put("tempFilePath", video.path);
                                jsonObject.put("size", video.size);
                                jsonObject.put("duration", video.duration);
                                jsonObject.put("width", video.width);
                                jsonObject.put("height", video.height);
                                jsonObject.put("thumbTempFilePath", video.videoImg);
                                callBack(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case REQUEST_CODE_VERIFYIDCARD:
                        //实名回掉
                        if (data != null) {
                            boolean isIDNumberValid = data.getBooleanExtra(DATA_KEY_ISIDNUMBERVALID, false);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put(DATA_KEY_ISIDNUMBERVALID, isIDNumberValid);
                                callBack(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // 1000 is the request code passed to Configs.isLogin by getUserInfoForce.
                    case 1000:
                        try {
                            // isFirst makes only the first such result replay the request; nothing
                            // in this class sets it back to true.
                            if (isFirst) {
                                isFirst = false;
                                getUserInfoForce(this.value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Guards the one-time replay in onActivityResult; public, so a host can reset it.
     */
    public boolean isFirst = true;

    /**
     * Empty or missing text is dropped and sends no reply.
     */
    private void qrResult(String qrUrl) {
        if (JsonUtils.checkStringIsNull(qrUrl)) {
            try {
                if ((qrUrl.startsWith("http://") || qrUrl.startsWith("https://")) && 1 == autoPushWeb) {
                    context.startActivity(new Intent(context, WebJSActivity.class).putExtra("url", qrUrl).putExtra(WebJSActivity.WEB_TYPE, 1));
                    return;
                }
                JSONObject object = new JSONObject();
                object.put("qrString", qrUrl);
                callBack(object);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The codes match the permission requests made by startRecord (300), checkPermessionLocation
     * (10011) and openScan (4011); a value of 0 is PackageManager.PERMISSION_GRANTED.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 300:
                // an interrupted request delivers empty results
                if (grantResults.length > 0 && grantResults[0] == 0)
                    startRecord();
                break;
            case 10011:
                // Needs at least two results and proceeds if either of the first two was granted.
                if (grantResults.length > 1 && (grantResults[0] == 0 || grantResults[1] == 0))
                    getPrrmessionLocation();
                break;
            case 4011:
                // Starts the scanner directly rather than calling openScan, so the permission is
                // not checked a second time.
                if (grantResults.length > 0 && grantResults[0] == 0)
                    ((Activity) context).startActivityForResult(new Intent(context, CaptureActivity.class),
                            REQUEST_CODE_QRCODE_SCAN);
                break;
        }
    }

    @JavascriptInterface
    public void goToMainPage() {
        // Opens the main screen by class name, then sends a local broadcast with action 111 to
        // whatever is listening there.
        context.startActivity(new Intent().setClassName(context, "com.android.jsbcmasterapp.MainActivity"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 111));
    }

    /**
     * Requires the host to be a BaseCompatActivity; the close runs on the UI thread.
     */
    @JavascriptInterface
    public void closePage() {
        ((BaseCompatActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BaseCompatActivity) context).closePage();
            }
        });
    }

    @JavascriptInterface
    public void needShowClosePage() {
        try {
            Activity activity = (Activity) context;
            JSONObject object = new JSONObject();
            // getCallingActivity is non-null only when the host was started with
            // startActivityForResult, so this reports true only in that case; any error sends no
            // reply.
            object.put("needShowClosePage", activity.getCallingActivity() != null);
            callBack(object);
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void needShowNavBar(String args) {
        try {
            JSONObject object = new JSONObject(args);
            // The isShow value is passed unchanged to hideNavBar; hosts other than WebJSActivity
            // ignore the call, and parse errors are dropped.
            final int isShowNavBar = JsonUtils.validIntIsNull(object, "isShow");
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof WebJSActivity) ((WebJSActivity) context).hideNavBar(isShowNavBar);
                }
            });
        } catch (Exception e) {
        }
    }
}
