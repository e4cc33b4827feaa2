/*
 * Keeps the stored access token usable and obtains new ones for ApiRequest. checkExpireAndRequest
 * compares the saved expiry times with the server-adjusted clock. When the access token is expired
 * or within a minute of expiring, it either refreshes it with the refresh token or logs in again
 * with stored credentials. Callers waiting for a token register as observers of the singleton.
 * Requests started through the observer methods run one at a time, guarded by isRequesting, and on
 * completion every registered observer is notified. parseToken reads both tokens from the
 * response, decodes their payloads for expiry, uid and role, and saves them for later requests.
 */
package com.android.jsbcmasterapp.utils.retrofit.token;

import android.content.Context;
import android.text.TextUtils;

import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenUtils extends Observable {
    private static final class TokenUtilsInstance{
        private static final TokenUtils instance = new TokenUtils();
    }

    public static TokenUtils getInstance(){
        return TokenUtilsInstance.instance;
    }


    /**
     * Safety margin in ms: a token with at most this long left counts as about to expire.
     */
    public static final int CHECK_TOKEN_TIME = 60 * 1000;


    /**
     * setChanged must come first, otherwise Observable.notifyObservers does nothing.
     */
    public void notifyObserver(String str) {
        setChanged();
        notifyObservers(str);
    }


    /**
     * Returns true when a token request was started or joined and the listener will hear back
     * through update. Returns false when onResult has already been called synchronously. A missing
     * expiry (stored 0) counts as expired.
     */
    public boolean checkExpireAndRequest(Context context, boolean needCheckIsExpire, OnTokenListener listener) {
        if (needCheckIsExpire) {
            long expire = Utils.obtainLongData(context, "token_expire", 0);
            int res = checkIsExpire(expire);
            if (-1 == res) {//已过期
                checkRefreshExpire(context, listener);
                return true;
            } else if (res == 0) {//接近过期
                checkRefreshExpire(context, listener);
                return true;
            } else {
                listener.onResult(0, null, null);
            }
        } else {
            listener.onResult(0, null, null);
        }
        return false;
    }

    /**
     * Refresh is used only while the refresh token has more than CHECK_TOKEN_TIME left; otherwise
     * a full login replaces both tokens.
     */
    private void checkRefreshExpire(Context context, OnTokenListener listener) {
        long refreshExpire = Utils.obtainLongData(context, "token_refresh_expire", 0);
        int resRefresh = checkIsExpire(refreshExpire);
        if (1 == resRefresh) {
            refreshToken(context, listener);
        } else {
            reGetToken(context, listener);
        }
    }

    /**
     * Shared by refreshToken and reGetToken: while either request is pending, new callers of both
     * only register and wait for its notification.
     */
    boolean isRequesting = false;
    public void refreshToken(Context context,OnTokenListener listener){
        // Registering before the check means a caller arriving while a request is pending is still
        // notified when that request completes; Observable ignores a listener already registered.
        addObserver(listener);
        if(!isRequesting) {
            isRequesting = true;
            refreshToken(context, new OnHttpRequestListener<String>() {
                @Override
                public void onResult(int code, String baseResponse, String message) {
                    isRequesting = false;
                    notifyObserver(message);
                }
            });
        }
    }
    public void reGetToken(Context context,OnTokenListener listener){
        addObserver(listener);
        if(!isRequesting) {
            isRequesting = true;
            reGetToken(context, new OnHttpRequestListener<String>() {
                @Override
                public void onResult(int code, String baseResponse, String message) {
                    isRequesting = false;
                    notifyObserver(message);
                }
            });
        }
    }
    /**
     * 检查token是否过期
     */
    public static int checkIsExpire(long time){
        // Example with serverTimeDiff 0: an expiry 90000 ms ahead returns 1, 30000 ms ahead
        // returns 0, and now or in the past returns -1. A time of 0 or less, as after clearToken,
        // also returns -1.
        if(time > 0){
            long newTime = time  - (System.currentTimeMillis() + BaseApplication.serverTimeDiff);
            if(newTime > CHECK_TOKEN_TIME){
                return 1;
            }else if(newTime> 0 && newTime <= CHECK_TOKEN_TIME){
                return 0;
            }else{
                return -1;
            }
        }
        return -1;
    }

    /**
     * Logs in again as platform 5 with the stored phone, password and appId and the device IMEI
     * held in BaseApplication.
     */
    public void reGetToken(Context context, final OnHttpRequestListener<String> listener) {
        String phone = Utils.obtainData(context, "phone", null);
        String password = Utils.obtainData(context, "password", null);
        int platform = Utils.obtainIntData(context, "platform", 5);
        String appId =Utils.obtainData(context, "appId", null);
        authToken(context, 5, phone, password, BaseApplication.imei, appId, listener);
    }

    public void authToken(final Context context, final int platform, String phone, String password, String imei, String appId, final OnHttpRequestListener<String> listener) {

        // For platform 5 the device identifier is the credential, otherwise the phone number. With
        // no IMEI a random UUID fills both credentials and uuid, so it differs on each call.
        JSONObject jsonObject = new JSONObject();
        try {
            UUID deviceUuid = UUID.randomUUID();
            if(TextUtils.isEmpty(imei)){
                imei = deviceUuid.toString();
            }
            jsonObject.put("platform", platform);
            jsonObject.put("credentials", 5 == platform ? imei : phone);
            jsonObject.put("password", password);
            jsonObject.put("uuid", imei);
            jsonObject.put("appId", appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // needcheckIsExpire is false because, with true and an expired token, this request would
        // register as an observer waiting on the very token request it belongs to. The null token
        // sends the stored bearer token, if any.
        ApiRequest.getInstace().postJsonCall(context, Urls.AUTH_TOKEN,jsonObject,true,false,null, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String str) {
                try {
                    int res = parseToken(context, str, platform);
                    if (listener != null) {
                        listener.onResult(res, null, null);
                    }
                } catch (Exception e) {
                    // Parse failures of the body are caught and reported as -1 through onFailure.
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String str) {
                if (listener != null) {
                    listener.onResult(code, null, null);
                }
            }
        });
     }

    public void refreshToken(final Context context, final OnHttpRequestListener<String> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is a placeholder. The refresh token travels in the header, and when none is
            // stored the null falls back to the stored access token inside ApiRequest.
            jsonObject.put("a", "a");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String refreshToken = Utils.obtainData(context, "refresh_token", null);
        ApiRequest.getInstace().postJsonCall(context, Urls.REFRESH_TOKEN, jsonObject, true,false,TextUtils.isEmpty(refreshToken) ? null : ApiRequest.HTTPREQUEST_HEADER_TOKEN + refreshToken, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String str) {
                try {
                    // Platform -1 leaves the stored platform unchanged.
                    int res = parseToken(context, str, -1);
                    if (listener != null) {
                        listener.onResult(res, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String str) {
                if (listener != null) {
                    listener.onResult(code, null, null);
                }
            }
        });
    }

    /**
     * Returns 0 and saves both tokens when the body's code is 200; otherwise it returns that code
     * and saves nothing. A guest token first clears everything, which also drops the stored
     * username and user_photo.
     */
    public int parseToken(Context context, String str, int platform) throws JSONException {
        JSONObject jsonObject = new JSONObject(str);
        int code = JsonUtils.validIntIsNull(jsonObject, "code");
        if (200 == code) {
            TokenBean tokenModel = parseToken(jsonObject, "accessToken");
            TokenBean refreshTokenModel = parseToken(jsonObject, "refreshToken");
            if ("guest".equals(tokenModel.role)) {
                clearToken(context);
            }
            Utils.saveData(context, "token", tokenModel.token);
            Utils.saveLongData(context, "token_expire", tokenModel.exp);
            Utils.saveData(context, "uid", tokenModel.uid);
            Utils.saveData(context, "role", tokenModel.role);
            Utils.saveData(context, "refresh_token", refreshTokenModel.token);
            Utils.saveLongData(context, "token_refresh_expire", refreshTokenModel.exp);
            if (-1 != platform) {
                Utils.saveIntData(context, "platform", platform);
            }
        }
        return 200 == code ? 0 : code;

    }

    /**
     * The token is dot-separated in JWT style, and the second part is decoded by
     * Utils.getUidFromBase64 into JSON claims. exp is in seconds and is multiplied by 1000 to
     * match System.currentTimeMillis in checkIsExpire. A token without a dot throws
     * ArrayIndexOutOfBoundsException.
     */
    private TokenBean parseToken(JSONObject jsonObject, String tokenName) throws JSONException {
        TokenBean tokenModel = new TokenBean();
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        String token = JsonUtils.validStringIsNull(jsonObject1, tokenName);
        tokenModel.token = token;
        String payload = Utils.getUidFromBase64(token.split("\\.")[1]);
        jsonObject1 = new JSONObject(payload);
        tokenModel.role = JsonUtils.validStringIsNull(jsonObject1, "http://schemas.microsoft.com/ws/2008/06/identity/claims/role");
        tokenModel.exp = JsonUtils.validLongIsNull(jsonObject1, "exp") * 1000;
        tokenModel.uid = JsonUtils.validStringIsNull(jsonObject1, "uid");
        return tokenModel;
    }

    /**
     * Setting both expiries to 0 makes checkIsExpire return -1 for each, so the next checked
     * request goes to a full login.
     */
    public void clearToken(Context context) {
        Utils.saveData(context, "token", null);
        Utils.saveData(context, "uid", null);
        Utils.saveData(context, "role", null);
        Utils.saveLongData(context, "token_expire", 0);
        Utils.saveData(context, "refresh_token", null);
        Utils.saveLongData(context, "token_refresh_expire", 0);
        Utils.saveData(context, "platform", null);
        Utils.saveData(context, "username", null);
        Utils.saveData(context, "user_photo", null);
    }


    /**
     * Serves as an Observer, whose update fires when a shared token request finishes, and as a
     * direct callback through onResult when no request is needed.
     */
    public  interface OnTokenListener extends Observer {
        public void update(Observable o, Object arg);

        public void onResult(int code, String userId, Object extra);
    }
}
