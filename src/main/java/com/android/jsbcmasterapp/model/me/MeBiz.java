/*
 * Wraps the account requests of the "me" area behind one lazily created singleton, and reports
 * each outcome to an optional listener, with -1 for local or network failures. A login posts the
 * credentials, lets TokenUtils store the tokens and then chains into getUserInfo, which caches the
 * profile in MyApplication.userInfoBean and preferences; a local broadcast follows once that fetch
 * finishes. deleteRecord posts a list of global ids to one of two endpoints. An upload either goes
 * straight to Qiniu with a given token and domain, or first fetches both and then calls itself
 * again; the UploadManager is made on the first upload and reused.
 */
package com.android.jsbcmasterapp.model.me;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests of the "me" area: login, user info, deleting favourites/history and uploading files to
 * Qiniu cloud storage.
 */
public class MeBiz {
    /** Local broadcast sent once the user info of a fresh login has arrived (closes the login page). */
    public static final String GETUSERDATA_ACTION = "com.android.jsbcmasterapp.localbroadcast_getuserdata_action";

    /**
     * Holder idiom: the JVM initialises this class on the first getInstance call, so exactly one
     * MeBiz is built, without explicit locking.
     */
    private static final class MeBizInstance {
        private static final MeBiz instance = new MeBiz();
    }

    public static MeBiz getInstance() {
        return MeBizInstance.instance;
    }

    /**
     * Stays null until the first upload gets it from MyApplication.initQiNiu; later uploads reuse
     * it.
     */
    private UploadManager uploadManager;

    /**
     * type: 1 phone + password, 7 ID number + password, 2/3/4 third-party account (uName is the
     * platform's user id, empty password). Result code 0 = logged in (tokens stored, user info then
     * loaded and GETUSERDATA_ACTION sent), 305 = the account must bind a phone (message = userId),
     * otherwise the server's code and message.
     */
    public void login(final Context context, final int type, String uName, String pwd, String imei, String appId, String nickName, String headImage, String headImage2, final OnHttpRequestListener<String> listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("platform", type);
            body.put("credentials", uName);
            body.put("password", pwd);
            // Without an imei, every login sends a fresh random UUID, so the server sees a
            // different device id each time.
            body.put("uuid", TextUtils.isEmpty(imei) ? UUID.randomUUID().toString() : imei);
            body.put("appId", appId);
            body.put("nickName", nickName);
            body.put("headImage", headImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(context, Urls.LOGIN, body, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    // Checked before parseToken, so no tokens are stored for an account that still
                    // has to bind a phone; the userId travels in the message slot, falling back to
                    // the server's message when data has none.
                    if (code == 305) {
                        String userId = JsonUtils.validStringIsNull(jsonObject.optJSONObject("data"), "userId");
                        if (listener != null) listener.onResult(305, TextUtils.isEmpty(userId) ? message : userId, null);
                        return;
                    }
                    // res becomes the listener's code, so callers see 0 for a completed login and
                    // parseToken's own value otherwise, not the server's code.
                    int res = TokenUtils.getInstance().parseToken(context, response, type);
                    if (res == 0) {
                        // Runs asynchronously: the listener below is called first, and the
                        // broadcast only arrives after the profile request ends.
                        getUserInfo(context, new OnHttpRequestListener<UserInfoBean>() {
                            @Override
                            public void onResult(int code, String message, UserInfoBean data) {
                                // Sent whatever the profile request returned, including a -1
                                // failure.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(GETUSERDATA_ACTION));
                            }
                        });
                    }
                    if (listener != null) listener.onResult(res, message, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Routes JSON errors to the same path as network errors, so the caller gets -1
                    // and "登录失败".
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // The failure's own code and message are dropped; callers always see -1 and a
                // fixed text.
                if (listener != null) listener.onResult(-1, "登录失败", null);
            }
        });
    }

    /**
     * Loads the signed-in user's profile into MyApplication.userInfoBean (with the stored tokens)
     * and keeps name and avatar in preferences. Listener gets the server's code and the bean, or
     * (-1, null, null) on failure.
     */
    public void getUserInfo(final Context context, final OnHttpRequestListener<UserInfoBean> listener) {
        ApiRequest.getInstace().getCall(context, Urls.USERINFO, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    // When "data" is absent the bean stays null, but the listener still gets the
                    // server's code and message.
                    JSONObject data = jsonObject.optJSONObject("data");
                    UserInfoBean bean = null;
                    if (data != null) {
                        bean = new Gson().fromJson(data.toString(), UserInfoBean.class);
                        // The uid falls back to the stored one; the token fields always come from
                        // preferences, so they hold what parseToken saved at login.
                        if (TextUtils.isEmpty(bean.uid)) bean.uid = Utils.obtainData(context, "uid", "");
                        bean.token = Utils.obtainData(context, "token", "");
                        bean.refreshToken = Utils.obtainData(context, "refresh_token", "");
                        // The global profile is only replaced when data arrived; a failed or empty
                        // answer leaves the previous bean in place.
                        MyApplication.userInfoBean = bean;
                        Utils.saveData(context, "username", bean.userName);
                        Utils.saveData(context, "user_photo", bean.userPortrait);
                    }
                    if (listener != null) listener.onResult(code, message, bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (listener != null) listener.onResult(-1, null, null);
            }
        });
    }

    /**
     * Deletes records by global id: type 2 = view history, 3 = favourites / subscriptions.
     * Listener gets the server's code (200 = done) and message.
     */
    public void deleteRecord(Context context, int type, ArrayList<String> ids, final OnHttpRequestListener<BaseBean> listener) {
        JSONObject body = new JSONObject();
        try {
            // A null list becomes an empty array, so the body always has a globalIds key.
            body.put("globalIds", new JSONArray(ids == null ? new ArrayList<String>() : ids));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only type 2 goes to the history endpoint; every other value, for example 3, cancels
        // favourites.
        String url = type == 2 ? Urls.DELETE_HISTORY : Urls.CANCALCOLLECTION;
        ApiRequest.getInstace().postJsonCall(context, url, body, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (listener != null)
                        listener.onResult(JsonUtils.validIntIsNull(jsonObject, "code"), JsonUtils.validStringIsNull(jsonObject, "message"), null);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (listener != null) listener.onResult(-1, null, null);
            }
        });
    }

    /**
     * Uploads a local file to Qiniu. Without a token or domain one is fetched first from
     * UPLOAD_TOKEN (data: token, domainName). An empty key makes a unique key keeping the file's
     * extension. Success: (200, message, token, domainName, preview, url = domainName/key), where
     * preview is the url, or for type 2 (video) its first-frame snapshot. Failure: (code, message,
     * token, domainName, null, null).
     */
    public void upLoadImageQiNiu(final Context context, final int type, final String path, String token, String domainName, final String key, final OnHttpUpLoadQiNiuListener<String> listener) {
        // A missing token or domain triggers one fetch; the recursive call below only happens
        // after both were checked non-empty, so it goes straight to the upload.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(domainName)) {
            ApiRequest.getInstace().getCall(context, Urls.UPLOAD_TOKEN, new ApiRequest.OnResponeListener() {
                @Override
                public void onSuccess(int what, String response) {
                    try {
                        // getJSONObject throws when "data" is missing, which lands in the catch
                        // and reports a failure.
                        JSONObject data = new JSONObject(response).getJSONObject("data");
                        String t = JsonUtils.validStringIsNull(data, "token");
                        String d = JsonUtils.validStringIsNull(data, "domainName");
                        if (TextUtils.isEmpty(t) || TextUtils.isEmpty(d)) {
                            onFailure(-1, null);
                            return;
                        }
                        upLoadImageQiNiu(context, type, path, t, d, key, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(-1, null);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    // On this path the caller gets no token or domain back, since none was
                    // obtained.
                    if (listener != null) listener.onResult(-1, "上传失败", null, null, null, null);
                }
            });
            return;
        }
        // A null path, a missing file or a directory are all reported as "文件不存在", still returning
        // the token and domain so the caller can reuse them.
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            if (listener != null) listener.onResult(-1, "文件不存在", token, domainName, null, null);
            return;
        }
        String name = file.getName();
        // Example: an empty key and a file "photo.jpg" give 32 hex characters plus ".jpg";
        // "a.tar.gz" keeps only ".gz", and a name without a dot gets no extension.
        String fileKey = TextUtils.isEmpty(key) ? UUID.randomUUID().toString().replace("-", "") + (name.contains(".") ? name.substring(name.lastIndexOf(".")) : "") : key;
        final String upToken = token;
        // Adds a trailing slash when missing, so a domainName "img" and "img/" both give "img/" +
        // key as the url.
        final String domain = domainName.endsWith("/") ? domainName : domainName + "/";
        if (uploadManager == null) uploadManager = MyApplication.initQiNiu();
        // Empty custom parameters, no mime type, no CRC check, and no cancellation signal; only
        // the progress callback is set.
        UploadOptions options = new UploadOptions(new java.util.HashMap<String, String>(), null, false, new UpProgressHandler() {
            @Override
            public void progress(String k, double percent) {
                if (listener != null) listener.onProgress(percent);
            }
        }, null);
        uploadManager.put(file, fileKey, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, JSONObject response) {
                // Without a listener the upload still runs and its result is ignored.
                if (listener == null) return;
                if (info != null && info.isOK()) {
                    // Built from the key Qiniu reports back, with the slash-terminated domain.
                    String url = domain + k;
                    // For video the url gets Qiniu's frame-snapshot query, which serves a jpg of
                    // the frame at offset 1; other types preview the file itself.
                    String snapshot = type == 2 ? url + "?vframe/jpg/offset/1" : url;
                    // The original domainName goes back, not the slash-normalised one, so a later
                    // call normalises it again.
                    listener.onResult(200, "上传成功", upToken, domainName, snapshot, url);
                } else {
                    // A null info gives -1 and "上传失败"; otherwise Qiniu's status code and error
                    // text are passed through.
                    listener.onResult(info == null ? -1 : info.statusCode, info == null ? "上传失败" : info.error, upToken, domainName, null, null);
                }
            }
        }, options);
    }
}
