/*
 * Bridges a Weex page to native app features through one entry point that dispatches on an
 * "operation" string. jsbcAsyncFunc stores the caller's callback, waits once for user data from
 * LoginService when no user is known yet, then hands the request to getMeseage. Most operations
 * answer in one of three ways: directly, through a one-shot BroadcastReceiver registered just
 * before a service is started, or later in onActivityResult or the recorder listener through the
 * shared mCallback field. Files picked or recorded here are added to a set of canonical paths, and
 * uploadFile only passes a file to the upload service if its path is in that set.
 */
package com.android.jsbcmasterapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.activity.common.FullImagesActivity;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.LichiLiveInfoBean;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.qrscan.zxing.android.CaptureActivity;
import com.android.jsbcmasterapp.service.LocalService;
import com.android.jsbcmasterapp.service.LoginService;
import com.android.jsbcmasterapp.service.getLiveUserInfoService;
import com.android.jsbcmasterapp.service.getWebTokenService;
import com.android.jsbcmasterapp.service.uploadFileService;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.audiorecord.AudioRecordUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.bean.Image;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Kept as a module instance across calls, so its fields (user, last callback, selections, allowed
 * upload paths) carry over from one JS request to the next.
 */
public class JSBCUniPluginModule extends WXModule {

    String TAG = "JSBCUniPluginModule";
    /**
     * Null means no logged-in user is known. It is filled from the LoginService broadcast or from
     * the login activity result (request 1000 or 1001), and most user-related operations branch on
     * it.
     */
    public UserInfoBean userInfoBean;
    /**
     * Overwritten by every jsbcAsyncFunc call. Results that arrive later in onActivityResult,
     * qrResult and the recorder listener are sent through this field, so they go to whichever call
     * came most recently.
     */
    public JSCallback mCallback;
    /**
     * Set by scanQRCode from the request; qrResult opens http(s) results in a web page only when
     * it is 1, and otherwise returns the text to the page.
     */
    int autoPushWeb;
    private ArrayList<String> mSelectPath = new ArrayList<String>();
    /**
     * The uploadVideo operation refuses to run while this is empty, so a video must be chosen
     * (request 3) before it can be uploaded.
     */
    private ArrayList<String> mSelectVideoPath = new ArrayList<String>();
    /**
     * Canonical paths of files that came from the image picker, the video picker or the recorder.
     * uploadFile compares its path against this set and rejects any other path. Entries are only
     * ever added here, never removed.
     */
    private final Set<String> uploadablePaths = new HashSet<String>();
    /**
     * Created lazily by startRecord and then reused, so the same recorder receives later stop
     * requests.
     */
    private AudioRecordUtils recordUtils;

    /**
     * Only read by readArticle, where the value 0 is the only one that produces a reply.
     */
    private int speekStatus = 0;//阅读状态
    /**
     * Static so the display size, once measured by getSystemInfo, is shared by all instances. A
     * width of 0 is used as the "not yet measured" marker.
     */
    public static int screenDensity;
    public static int width;
    public static int height;
    /**
     * Cleared by the first user-data broadcast, after which jsbcAsyncFunc stops waiting for
     * LoginService even if the user is still null.
     */
    public boolean isFirst = true;
    /**
     * Last showSecret value the page sent. It persists across calls, so a request with an empty
     * jsonString reuses the previous value. getUserInfo adds the phone number only when it is 1.
     */
    int showSecret;
    /**
     * Holds the "file:/"-prefixed path of the last finished recording, in the same form that is
     * returned to the page as localId.
     */
    public String voicePath;

    /**
     * Main entry on the UI thread. The first call with no known user registers a receiver for the
     * user-data broadcast and starts LoginService, and the request is dispatched only when that
     * broadcast arrives. Until that broadcast arrives, each further call registers another
     * receiver and starts the service again. Afterwards every call is dispatched at once.
     */
    @JSMethod(uiThread = true)
    public void jsbcAsyncFunc(JSONObject options, final JSCallback callback) throws JSONException {
        // Saved before any branching so that results arriving later through onActivityResult or
        // the recorder reach this caller.
        mCallback = callback;
        Log.e(TAG, "CCC--" + options);

        if (userInfoBean == null && isFirst) {
            MyApplication.currentActivity.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    isFirst = false;
                    // Unregistering first makes the receiver fire only once, so a later user-data
                    // broadcast does not replay this request.
                    context.unregisterReceiver(this);
                    try {
                        if (intent != null) {
                            // A missing "data" extra leaves userInfoBean null, and getMeseage then
                            // answers as if no one is logged in.
                            userInfoBean = (UserInfoBean) intent.getSerializableExtra("data");
                        }
                        // Runs the request that was deferred, using the same options and callback
                        // that were captured when the receiver was registered.
                        getMeseage(callback, options);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_synchronous_user_data_action"));
            /*获取用户信息*/
            MyApplication.currentActivity.startService(new Intent(MyApplication.currentActivity, LoginService.class));
        } else {
            getMeseage(callback, options);
        }

    }

    /**
     * Routes a request by its "operation" value. Most branches need MyApplication.currentActivity
     * and do nothing when it is null. An operation name with no matching case is ignored, and the
     * callback is never invoked for it.
     */
    public void getMeseage(JSCallback callback, JSONObject options) throws JSONException {
        String operation = options.getString("operation");
        Log.e(TAG, "CCC--" + operation);

        // When callback is null, the whole switch is skipped, including operations such as
        // closePage that never invoke the callback.
        if (callback != null)
            switch (operation) {
                case "getUserInfo":
                    String jsonStringgetUserInfo = options.getString("jsonString");
                    // An empty jsonString leaves showSecret unchanged from an earlier request
                    // rather than resetting it.
                    if (!TextUtils.isEmpty(jsonStringgetUserInfo)) {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(jsonStringgetUserInfo);
                        int getshowSecret = JsonUtils.validIntIsNull(jsonObject, "showSecret");
                        showSecret = getshowSecret;
                    }
                    if (MyApplication.currentActivity != null) {
                        /*获取用户信息*/
                        if (userInfoBean != null) {
                            getUserInfo(callback, showSecret);
                        } else {
                            // With no user known, the reply has the same shape as getUserInfo's,
                            // using empty strings and zeros, so the page can read the same keys
                            // whether or not anyone is logged in.
                            JSONObject jsonObjectdata = new JSONObject();
                            jsonObjectdata.put("nickName", "");
                            jsonObjectdata.put("userID", "");
                            jsonObjectdata.put("avatarUrl", "");
                            jsonObjectdata.put("gender", 0);
                            jsonObjectdata.put("province", 0);
                            jsonObjectdata.put("city", 0);
                            jsonObjectdata.put("country", 0);
                            jsonObjectdata.put("invitationCode", "");
                            jsonObjectdata.put("appID", AppSettingConfig.appID);
                            JSONObject jsonObjectUser = new JSONObject();
                            jsonObjectUser.put("userInfo", jsonObjectdata);
                            callback.invoke(jsonObjectUser);
                        }
                    }
                    break;
                // Same as getUserInfo, except that with no user it opens the login screen with
                // request 1000. The reply then comes from onActivityResult through mCallback.
                case "getUserInfoForce":
                    String jsonString = options.getString("jsonString");
                    if (!TextUtils.isEmpty(jsonString)) {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(jsonString);
                        int data = JsonUtils.validIntIsNull(jsonObject, "showSecret");
                        showSecret = data;
                    }
                    if (MyApplication.currentActivity != null) {
                        Log.e(TAG, "用户数据" + Utils.obtainData(MyApplication.currentActivity, "username", null));
                        /*获取用户信息*/
                        if (userInfoBean != null) {
                            getUserInfo(callback, showSecret);
                        } else {
                            MyApplication.currentActivity.startActivityForResult(new Intent()
                                    .setClassName(MyApplication.currentActivity.getPackageName(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), 1000);
                        }
                    }
                    break;

                // Gives no reply when no user is known. The callback is simply not invoked.
                case "getUserToken":
                    if (userInfoBean != null) {
                        JSONObject jsonObjectToken = new JSONObject();
                        jsonObjectToken.put("token", userInfoBean.token);
                        jsonObjectToken.put("refreshToken", userInfoBean.refreshToken);
                        callback.invoke(jsonObjectToken);
                    }
                    break;

                case "getLiveUserInfo": // 获取用户信息
                    // The receiver is registered inside getLiveUserInfo before
                    // getLiveUserInfoService starts, so the service's broadcast cannot arrive
                    // before anyone is listening.
                    if (userInfoBean != null) {
                        Log.e(TAG, "CCC--aaa");

                        getLiveUserInfo(callback);
                        /*获取用户信息*/
                        MyApplication.currentActivity.startService(new Intent(MyApplication.currentActivity, getLiveUserInfoService.class));
                    } else {

                        /*未登录，跳转登录页*/
                        MyApplication.currentActivity.startActivityForResult(new Intent()
                                .setClassName(MyApplication.currentActivity.getPackageName(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), 1001);
                    }
                    break;
                case "goToMainPage":
                    // Besides opening MainActivity, this sends action 111 through
                    // LocalBroadcastManager, so only receivers inside this app process get it. No
                    // reply is sent to the page.
                    if (MyApplication.currentActivity != null) {
                        MyApplication.currentActivity.startActivity(new Intent()
                                .setClassName(MyApplication.currentActivity, "com.android.jsbcmasterapp.MainActivity"));
                        LocalBroadcastManager.getInstance(MyApplication.currentActivity)
                                .sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 111));
                    }
                    break;

                case "chooseImage"://相册选择图片
                    // Opens the multi-image picker with request 2. The selected files are returned
                    // to the page from onActivityResult as localIds.
                    if (MyApplication.currentActivity != null) {

                        String jsonstring = options.getString("jsonString");
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(jsonstring);
                            int count = JsonUtils.validIntIsNull(jsonObject, "count");
                            String sizeType = JsonUtils.validStringIsNull(jsonObject, "sizeType");
                            JSONArray sortSource = jsonObject.getJSONArray("sourceType");

                            // The camera entry is shown when two source types are given or when
                            // the first one is "camera". For example, ["album","camera"] gives
                            // true, ["camera"] gives true, and ["album"] gives false. An empty
                            // array makes getString(0) throw, and the empty catch below then ends
                            // the request with no picker and no reply.
                            boolean sort = (sortSource.length() == 2 || "camera".equals(sortSource.getString(0))) ? true : false;

                            MultiImageSelector selector = MultiImageSelector.create(MyApplication.currentActivity);
                            selector.count(count).setType(0).showCamera(sort).multi();
                            selector.start(MyApplication.currentActivity, 2);
                        } catch (Exception e) {
                        }

                    }
                    break;
                case "chooseVideo":
                    // Opens the picker in single-video mode with request 3. Passing
                    // mSelectVideoPath as origin hands the previous selection back to the picker.
                    if (MyApplication.currentActivity != null) {

                        String jsonstringVideo = options.getString("jsonString");
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(jsonstringVideo);
                            int maxDuration = JsonUtils.validIntIsNull(jsonObject, "maxDuration");
                            JSONArray sourceType = jsonObject.getJSONArray("sourceType");
                            String camera = JsonUtils.validStringIsNull(jsonObject, "camera");
                            if (sourceType != null) {
                                MultiImageSelector selector = MultiImageSelector.create(MyApplication.currentActivity);
                                selector.count(1).setType(1).showCamera(false).origin(mSelectVideoPath);
                                selector.start(MyApplication.currentActivity, 3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case "previewImage":

                    // Opens the full-screen viewer and replies right away, without waiting for the
                    // viewer to close.
                    if (MyApplication.currentActivity != null) {

                        String jsonstringImg = options.getString("jsonString");
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(jsonstringImg);
                            String current = JsonUtils.validStringIsNull(jsonObject, "current");
                            // "urls" must itself hold a JSON array string, for example
                            // ["a.jpg","b.jpg"]. With current "b.jpg" the viewer starts at index
                            // 1. If current is not in the list, indexOf gives -1.
                            String urls = JsonUtils.validStringIsNull(jsonObject, "urls");
                            if (JsonUtils.checkStringIsNull(urls)) {
                                JSONArray jsonArray = new JSONArray(urls);
                                ArrayList<String> paths = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    paths.add(jsonArray.getString(i));
                                }
                                MyApplication.currentActivity.startActivity(new Intent(MyApplication.currentActivity, FullImagesActivity.class)
                                        .putExtra("images", paths)
                                        .putExtra("select_index", paths.indexOf(current)));
                                JSONObject jsonObjectdata = new JSONObject();
                                jsonObjectdata.put("errMsg", "previewImage:ok");
                                callback.invoke(jsonObjectdata);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                    break;
                /**
                 * 开始录音
                 */
                case "startRecord":
                    // If RECORD_AUDIO is not granted yet, checkPermession is given request 300,
                    // and onRequestPermissionsResult starts recording once that request is
                    // granted.
                    if (MyApplication.currentActivity != null) {
                        if (MyApplication.checkPermession(
                                MyApplication.currentActivity,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                300)) {
                            startRecord();
                        }
                    }
                    break;
                /**
                 * 停止录音
                 */
                case "stopRecord":
                    // Stopping sends no reply here. The recorder reports the file through
                    // audioFinishRecorderListener, which answers through mCallback.
                    if (recordUtils != null) {
                        Log.e(TAG, "结束录音: " + 1);
                        JSONObject jsonObjectRecord = new JSONObject();
                        jsonObjectRecord.put("information", "停止录音");
                        recordUtils.finishRecord(false);
                    }
                    break;
                /**
                 * 监听录音时长
                 */
                case "onVoiceRecordEnd":
                    // Ends recording through the same listener as stopRecord, but passes true
                    // instead of false to finishRecord.
                    if (recordUtils != null) {
                        Log.e(TAG, "监听录音: " + 1);
                        JSONObject jsonObjectRecord = new JSONObject();
                        jsonObjectRecord.put("information", "监听录音自动停止");
                        recordUtils.finishRecord(true);
                    }
                    break;

                case "playVoice":
                    if (MyApplication.currentActivity != null) {

                        String jsonstringVoice = options.getString("jsonString");
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(jsonstringVoice);
                            String localId = JsonUtils.validStringIsNull(jsonObject, "localId");
                            String filePathNoHeader = localId;
                            if (JsonUtils.checkStringIsNull(localId)
                                    && localId.startsWith("file:/")) {
                                filePathNoHeader = localId.replace("file:/", "");
                            }
                            PlayerUtils.getInstance().playVideo(
                                    MyApplication.currentActivity,
                                    null,
                                    filePathNoHeader,
                                    0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "pauseVoice":
                    if (MyApplication.currentActivity != null) {
                        PlayerUtils.getInstance().pauseVoice(MyApplication.currentActivity);
                    }
                    break;
                case "stopVoice":
                    if (MyApplication.currentActivity != null) {
                        PlayerUtils.getInstance().stopPlay(MyApplication.currentActivity);
                    }
                    break;


                case "uploadVoice": // 上传语音
                    if (MyApplication.currentActivity != null) {
                        // The number passed to uploadFile is sent to the upload service as
                        // fileType: 3 for voice here, 2 for video and 1 for images below.
                        uploadFile(options.getString("jsonString"), 3, callback);
                    }
                    break;

                case "uploadVideo": // 上传视频
                    // With no chosen video, only a toast is shown and the callback is not invoked.
                    if (mSelectVideoPath.size() > 0) {
                        if (MyApplication.currentActivity != null) {
                            uploadFile(options.getString("jsonString"), 2, callback);
                        }
                    } else {
                        ToastUtils.showToast(MyApplication.currentActivity, "请选择视频");
                    }
                    break;
                case "uploadImage":
                    if (MyApplication.currentActivity != null) {

                        if (MyApplication.currentActivity != null) {
                            uploadFile(options.getString("jsonString"), 1, callback);
                        }
                    }
                    break;

                /*getScanQRCode*/
                case "scanQRCode":
                    // autoPushWeb is stored before scanning because qrResult reads it later, when
                    // the scanner returns through onActivityResult.
                    if (MyApplication.currentActivity != null) {
                        String stringfosc = options.getString("jsonString");
                        org.json.JSONObject jsonObject = new org.json.JSONObject(stringfosc);
                        JSONArray sourceType = jsonObject.getJSONArray("sourceType");
                        autoPushWeb = JsonUtils.validIntIsNull(jsonObject, "autoPushWeb");
                        openScan(sourceType);
                    }
                    break;

                case "closePage":
                    if (MyApplication.currentActivity != null) {
                        MyApplication.currentActivity.finish();
                    }
                    break;
                /*获取定位系统*/
                case "getLocation":
                    // The position is read from LocalService's static fields once its broadcast
                    // arrives. A latitude of exactly 0 is reported as a failed fix. When the
                    // permission is missing, it is requested with code 10011, and
                    // onRequestPermissionsResult here only handles 300, so this request ends
                    // without a reply.
                    if (MyApplication.currentActivity != null) {
                        if (checkPermessionLocation()) {

                            Log.e(TAG, "高德地图: " + 1);
                            MyApplication.currentActivity.registerReceiver(new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    Log.e(TAG, "高德地图: " + LocalService.latitude);
                                    context.unregisterReceiver(this);
                                    JSONObject jsonObjectdata = new JSONObject();
                                    try {
                                        jsonObjectdata.put("latitude", LocalService.latitude);
                                        jsonObjectdata.put("longitude", LocalService.longitude);
                                        jsonObjectdata.put("speed", LocalService.speed);
                                        jsonObjectdata.put("accuracy", LocalService.accuracy);
                                        if (LocalService.latitude == 0) {
                                            jsonObjectdata.put("information", "定位失败");
                                        } else {
                                            jsonObjectdata.put("information", "定位成功");
                                        }
                                        callback.invoke(jsonObjectdata);
                                        Log.e(TAG, "高德地图: " + LocalService.latitude);
                                    } catch (Exception e) {
                                        Log.e(TAG, "高德地图: " + 2);
                                        e.printStackTrace();
                                    }

                                }
                            }, new IntentFilter("com.android.jsbcmasterapp.LOCALSERVICE_ACTION"));
                            /*获取定位*/
                            MyApplication.currentActivity.startService(new Intent(MyApplication.currentActivity, LocalService.class));
                        }
                    }
                    break;

                /**
                 * 获取系统信息
                 */
                case "getSystemInfo":
                    // The display is measured only once, while width is still 0, and later calls
                    // reuse the static values. pixelRatio is densityDpi divided by 160. For
                    // example, 480 dpi gives 3.0.
                    if (MyApplication.currentActivity != null) {
                        if (width == 0) {
                            WindowManager windowManager = MyApplication.currentActivity.getWindowManager();
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                            screenDensity = displayMetrics.densityDpi;

                            width = windowManager.getDefaultDisplay().getWidth();//屏幕宽度
                            height = windowManager.getDefaultDisplay().getHeight();//屏幕高度
                        }
                        JSONObject jsonObjectSystem = new JSONObject();
                        jsonObjectSystem.put("model", Build.MODEL.toLowerCase());
                        jsonObjectSystem.put("pixelRatio", screenDensity / (float) DisplayMetrics.DENSITY_DEFAULT);
                        jsonObjectSystem.put("windowWidth", width);
                        jsonObjectSystem.put("windowHeight", height);
                        jsonObjectSystem.put("language", "zh");
                        jsonObjectSystem.put("version", MyApplication.currentVersion);
                        jsonObjectSystem.put("platform", "android");
                        callback.invoke(jsonObjectSystem);
                    }
                    break;

                /**
                 * 获取网络
                 */
                case "getNetworkType":
                    // Unlike most operations, this one replies even without an activity, with an
                    // empty object.
                    JSONObject jsonObjectNetworkType = new JSONObject();
                    if (MyApplication.currentActivity != null) {
                        jsonObjectNetworkType.put("networkType", NetTools.getInstance().getCurrentNetworkType(MyApplication.currentActivity));
                    }
                    callback.invoke(jsonObjectNetworkType);
                    break;


                case "openAPP":
                    // Parsing happens outside the try, so a malformed jsonString throws
                    // JSONException to the caller. Failures from parsing or starting the URI
                    // intent are caught and only logged.
                    String jsonstring = options.getString("jsonString");
                    org.json.JSONObject jsonObject = new org.json.JSONObject(jsonstring);
                    String urlSchemes = JsonUtils.validStringIsNull(jsonObject, "urlSchemes");
                    Log.e(TAG, "用户数据" + urlSchemes);
                    try {
                        Uri uri = Uri.parse(urlSchemes);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        if (MyApplication.currentActivity != null) {
                            MyApplication.currentActivity.startActivity(it);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                case "openArticle":
                    String jsonstringarticle = options.getString("jsonString");
                    org.json.JSONObject jsonObjectarticle = new org.json.JSONObject(jsonstringarticle);
                    String type = JsonUtils.validStringIsNull(jsonObjectarticle, "type");
                    String sourceid = JsonUtils.validStringIsNull(jsonObjectarticle, "sourceid");
                    break;
                case "readArticle":
                    // Only status 0 replies, asking the page to run its "parseWebText" step. Any
                    // other status gives no reply.
                    switch (speekStatus) {
                        case 0:
                            JSONObject jsonObjectRead = new JSONObject();
                            jsonObjectRead.put("code", "parseWebText");
                            callback.invoke(jsonObjectRead);
                            break;

                    }
                    break;
                case "getWebToken":
                    if (MyApplication.currentActivity != null) {
                        // Uses the same pattern as getLocation: a one-shot receiver is registered
                        // first, then getWebTokenService is started, and the receiver replies with
                        // the broadcast's token.
                        MyApplication.currentActivity.registerReceiver(new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                context.unregisterReceiver(this);
                                String token = intent.getStringExtra("token");
                                JSONObject jsonObjectUp = new JSONObject();
                                jsonObjectUp.put("token", token);
                                callback.invoke(jsonObjectUp);

                            }
                        }, new IntentFilter("com.android.jsbcmasterapp.LOCALGETWEBTOKEN_ACTION"));

                        MyApplication.currentActivity.startService(new Intent(MyApplication.currentActivity, getWebTokenService.class));
                    }
                    break;
            }

    }

    /**
     * 获取地址 检查权限
     */
    boolean checkPermessionLocation() {
        //准备好权限组
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Before Android 6.0, runtime permissions do not exist, so the install-time grant is
        // enough.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            // At the first permission that is missing, both permissions are requested together and
            // false is returned. The caller must then stop, because nothing here retries after the
            // user answers.
            if (MyApplication.currentActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                MyApplication.currentActivity.requestPermissions(permissions, 10011);
                return false;
            }
        }
        return true;
    }

    /**
     * Only registers the receiver. Each caller must start getLiveUserInfoService afterwards, as
     * both call sites do, or the callback never fires. The reply holds openId, jwtToken,
     * refreshToken and thirdUserId from the broadcast's "data" bean.
     */
    public void getLiveUserInfo(JSCallback callback) {
        MyApplication.currentActivity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                JSONObject jsonObject = new JSONObject();
                context.unregisterReceiver(this);
                LichiLiveInfoBean liveInfoBean = (LichiLiveInfoBean) intent.getSerializableExtra("data");
                jsonObject.put("openId", liveInfoBean.openId);
                jsonObject.put("jwtToken", liveInfoBean.jwtToken);
                jsonObject.put("refreshToken", liveInfoBean.refreshToken);
                jsonObject.put("thirdUserId", liveInfoBean.thirdUserId);
                callback.invoke(jsonObject);

                Log.d(TAG, "CCC--111" + liveInfoBean.toString());
            }
        }, new IntentFilter("com.android.jsbcmasterapp.GETLIVEUSERINFO_ACTION"));
    }

    /**
     * Builds the same userInfo shape as the logged-out placeholder in getMeseage, using real
     * values. When userInfoBean is null, nothing is sent. The "country" key carries districtId.
     */
    public void getUserInfo(JSCallback callback, int showSecret) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (userInfoBean != null) {
            Log.e(TAG, "用户数据" + userInfoBean.userName);
        } else {
            Log.e(TAG, "用户数据" + "...");
        }
        if (userInfoBean != null) {

            JSONObject jsonObjectdata = new JSONObject();
            jsonObjectdata.put("nickName", userInfoBean.userName);
            jsonObjectdata.put("userID", userInfoBean.uid);
            jsonObjectdata.put("avatarUrl", userInfoBean.userPortrait);
            jsonObjectdata.put("gender", userInfoBean.gender);
            jsonObjectdata.put("province", userInfoBean.provinceId);
            jsonObjectdata.put("city", userInfoBean.cityId);
            jsonObjectdata.put("country", userInfoBean.districtId);
            jsonObjectdata.put("invitationCode", userInfoBean.invitationCode);
            // The phone number is added only when the page asked for showSecret 1. Any other
            // value, including 0 when the key is absent, leaves it out.
            if (showSecret == 1) {
                jsonObjectdata.put("phone", userInfoBean.phone);
            }


            jsonObjectdata.put("appID", AppSettingConfig.appID);
            jsonObject.put("userInfo", jsonObjectdata);
            callback.invoke(jsonObject);
        }
    }

    /**
     * Starts the scanner with request 4010, showing the album option when more than one source
     * type was sent. Without camera permission it requests code 4011 and returns, and no code here
     * reopens the scanner afterwards.
     */
    private void openScan(JSONArray sourceType) {
        if (MyApplication.checkPermession(MyApplication.currentActivity,
                Configs.PERMESSION_CAMERA, 4011)) {
            if (sourceType != null &&
                    sourceType.length() > 1) {
                MyApplication.currentActivity.startActivityForResult(new Intent(MyApplication.currentActivity,
                                CaptureActivity.class).putExtra("show_album", true),
                        4010);
            } else {

                MyApplication.currentActivity.startActivityForResult(new Intent(MyApplication.currentActivity,
                                CaptureActivity.class).putExtra("show_album", false),
                        4010);
            }
        }
    }

    /**
     * 上传视频语音的封装
     */
    public void uploadFile(String jsonstring, int type, JSCallback callback) throws JSONException {
        // Uploads one local file through uploadFileService and replies with the server's serverId
        // and snapshot. The file must be one this module handed out earlier. The path is taken
        // from localId with the "file:/" prefix removed, canonicalized, and looked up in
        // uploadablePaths. Any other path makes the method return silently, with no reply.
        org.json.JSONObject jsonObject = new org.json.JSONObject(jsonstring);
        String localId = JsonUtils.validStringIsNull(jsonObject, "localId");
        String filePath = localId;
        if (JsonUtils.checkStringIsNull(localId)
                && localId.startsWith("file:/")) {
            filePath = localId.replace("file:/", "");
        }
        if (filePath == null || !uploadablePaths.contains(canonicalPath(filePath))) {
            return;
        }
        int isShowProgressTips = JsonUtils.validIntIsNull(jsonObject, "isShowProgressTips");

        if (MyApplication.currentActivity != null) {
            // The receiver is registered on the application context, so it stays valid even if the
            // current activity finishes during the upload, and it is unregistered on that same
            // context.
            final Context appContext = MyApplication.currentActivity.getApplicationContext();
            appContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    appContext.unregisterReceiver(this);
                    String fileurl = intent.getStringExtra("serverId");
                    String snapshot = intent.getStringExtra("snapshot");
                    JSONObject jsonObjectUp = new JSONObject();
                    jsonObjectUp.put("serverId", fileurl);
                    jsonObjectUp.put("snapshot", snapshot);
                    callback.invoke(jsonObjectUp);
                    Log.e(TAG, "CCC--声音" + fileurl);

                }
            }, new IntentFilter("com.android.jsbcmasterapp.LOCALUPLOAD_ACTION"));

            // The receiver is registered before the service starts, so the LOCALUPLOAD_ACTION
            // broadcast cannot be missed.
            Intent startIntent = new Intent(MyApplication.currentActivity, uploadFileService.class)
                    .putExtra("fileType", type)
                    .putExtra("filePath", filePath)
                    .putExtra("isShowProgressTips", isShowProgressTips);

            MyApplication.currentActivity.startService(startIntent);
        }
    }

    /**
     * Resolves "..", symlinks and duplicate slashes so the stored and looked-up forms of a path
     * agree. If that fails with IOException, it falls back to the absolute path, which is still
     * applied the same way on both sides.
     */
    private static String canonicalPath(String path) {
        File file = new File(path);
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /**
     * A synchronous overload for calls off the UI thread. It always returns {"code":"success"} and
     * does no other work.
     */
    @JSMethod(uiThread = false)
    public JSONObject jsbcAsyncFunc() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", "success");
        return jsonObject;
    }

    /**
     * Results other than RESULT_OK are dropped, so a cancelled picker, scanner or login never
     * replies to the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK)
            return;

        Log.e(TAG, "CCC--传参" + requestCode);
        switch (requestCode) {

            /**
             * 扫描二维码
             */
            case 4010:
                String url = data.getStringExtra("qrcode");
                Log.e(TAG, "CCC--url" + url);

                // Whether the scanned text opens a page or goes back to the page is decided in
                // qrResult using autoPushWeb.
                qrResult(url);
                break;
            case 2:

                Log.e(TAG, "CCC--进入图片选择");
                ArrayList<String> select1 = null;
                if (data != null)
                    select1 = data.getStringArrayListExtra("select_result");
                // The previous image selection is cleared even when nothing new was returned.
                mSelectPath.clear();
                if (select1 != null) {
                    mSelectPath.addAll(select1);
                    // Every returned path is added to uploadablePaths, so uploadImage will later
                    // accept it.
                    for (String selected : select1) {
                        if (selected != null) {
                            uploadablePaths.add(canonicalPath(selected));
                        }
                    }
                }
                Log.e(TAG, "CCC--" + mSelectPath.toString());
                ArrayList<Image> mlist = (ArrayList<Image>) data.getSerializableExtra("mSelectedImages");
                Log.e(TAG, "CCC--图片" + mlist.size());

                if (mlist != null && !mlist.isEmpty()) {

                    JSONObject jsonObject = new JSONObject();
                    try {
                        com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
                        com.alibaba.fastjson.JSONArray outPathList = new com.alibaba.fastjson.JSONArray();
                        for (int i = 0; i < mlist.size(); i++) {
                            Image image = mlist.get(i);
                            String filePath = "file://" + image.path; // 本地文件路径
                            long size = image.size; // 本地文件大小
                            if (image.path != null) {
                                uploadablePaths.add(canonicalPath(image.path));
                            }
                            jsonArray.add(filePath);
                        }
                        jsonObject.put("localIds", jsonArray);
                        if (mCallback != null) {
                            Log.e(TAG, "CCC--开始传参");
                            mCallback.invoke(jsonObject);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Same bookkeeping as request 2, but only the first selected item is returned, with
            // its raw path as tempFilePath and its size, duration, dimensions and thumbnail.
            case 3:
                ArrayList<String> select = null;
                if (data != null)
                    select = data.getStringArrayListExtra("select_result");
                // The previous video selection is cleared even when nothing new was returned.
                mSelectVideoPath.clear();
                if (select != null) {
                    mSelectVideoPath.addAll(select);
                    for (String selected : select) {
                        if (selected != null) {
                            uploadablePaths.add(canonicalPath(selected));
                        }
                    }
                }
                ArrayList<Image> selectImages = (ArrayList<Image>) data.getSerializableExtra("mSelectedImages");
                Log.e(TAG, "CCC--视频" + selectImages.size());

                if (selectImages != null && !selectImages.isEmpty()) {

                    JSONObject jsonObject = new JSONObject();
                    try {
                        Image image = selectImages.get(0);
                        Log.e(TAG, "CCC--视频" + image.path);
                        if (image.path != null) {
                            uploadablePaths.add(canonicalPath(image.path));
                        }
                        jsonObject.put("tempFilePath", image.path);
                        jsonObject.put("size", image.size);
                        jsonObject.put("duration", image.duration);
                        jsonObject.put("width", image.width);
                        jsonObject.put("height", image.height);
                        jsonObject.put("thumbTempFilePath", image.videoImg);
                        if (mCallback != null) {
                            mCallback.invoke(jsonObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            case 1000:
            // Login screen result. A true no_login extra, which is also the default when the extra
            // is absent, is followed by storing the returned user and replying. For 1001, the
            // live-info fetch is added as well. A false value replies with a "fail" entry instead.
            case 1001:
                if (data != null) {
                    boolean no_login = data.getBooleanExtra("no_login", true);
                    if (no_login) {
                        userInfoBean = (UserInfoBean) data.getSerializableExtra("data");
                        try {
                            if (mCallback != null) {
                                getUserInfo(mCallback, showSecret);
                                if (requestCode == 1001) {
                                    Log.e(TAG, "CCC--传参" + requestCode);
                                    getLiveUserInfo(mCallback);
                                    /*获取用户信息*/
                                    MyApplication.currentActivity.startService(new Intent(MyApplication.currentActivity, getLiveUserInfoService.class));
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        JSONObject jsonObject = new JSONObject();
                        if (mCallback != null) {
                            jsonObject.put("fail", "登录失败");
                            mCallback.invoke(jsonObject);
                        }
                    }
                }

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the scanner's result. An http or https result with autoPushWeb equal to 1 opens
     * WebJSActivity and sends no reply. Any other non-empty text is returned as qrString. Any
     * exception is swallowed, so a failure ends with no reply.
     */
    private void qrResult(String qrcode) {

        Log.e(TAG, "CCC--qrcode" + qrcode);
        try {
            if (JsonUtils.checkStringIsNull(qrcode)) {
                if ((qrcode.startsWith("http://") || qrcode.startsWith("https://")) && 1 == (autoPushWeb)) {
                    if (MyApplication.currentActivity != null) {
                        MyApplication.currentActivity.startActivity(new Intent(MyApplication.currentActivity, WebJSActivity.class)
                                .putExtra("url", qrcode)
                                .putExtra(WebJSActivity.WEB_TYPE, 1));
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("qrString", qrcode);
                    if (mCallback != null) {
                        mCallback.invoke(jsonObject);
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    // 录音相关开始==========================================================================
    AudioRecordUtils.AudioFinishRecorderListener audioFinishRecorderListener = new AudioRecordUtils.AudioFinishRecorderListener() {

        // Called when the recorder ends. The path is returned as "file:/" plus the path, the same
        // form playVoice and uploadFile later strip, and it is added to uploadablePaths so
        // uploadVoice accepts it.
        @Override
        public void onFinished(float seconds, String FilePath, boolean isXunFei) {
            JSONObject jsonObject = new JSONObject();
            File file = new File(FilePath);
            try {
                jsonObject.put("localId", "file:/" + FilePath);
                voicePath = "file:/" + FilePath;
                if (FilePath != null) {
                    uploadablePaths.add(canonicalPath(FilePath));
                }
                if (mCallback != null) {
                    mCallback.invoke(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only code 300, the microphone request from startRecord, is acted on here, and only when the
     * first permission was granted. The location code 10011 and the camera code 4011 fall through
     * to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (300 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecord();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        // The recorder is created once with the current activity and reused. The listener is set
        // again before every start, so each recording reports through audioFinishRecorderListener.
        if (recordUtils == null) {
            recordUtils = new AudioRecordUtils(MyApplication.currentActivity, 60);
        }
        Log.e(TAG, "开始录音: " + 1);
        recordUtils.setAudioFinishRecorderListener(audioFinishRecorderListener);
        recordUtils.startReconrd();
    }

}
