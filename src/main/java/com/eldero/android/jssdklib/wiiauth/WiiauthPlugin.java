/*
 * Connects a Cordova JavaScript call to a face liveness check and a remote real-person
 * verification. execute stores the name, the ID number and the callback, and getSilentLiveness
 * then starts SilentLivenessActivity. When camera and storage permission are missing, it asks for
 * them first and starts the activity from onRequestPermissionResult once both are granted. No
 * activity result reaches this plugin; onResume looks up the captured bitmap by a key read from
 * SPUtils and sends it through requestData. Every reported outcome goes through success with a
 * JSON string whose result field is "true" or "false", so callers must check that field.
 */
package com.eldero.android.jssdklib.wiiauth;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.eldero.android.silent.SilentLivenessActivity;
import com.eldero.android.silent.SimpleImageStore;
import com.eldero.android.utilslibrary.BitmapUtil;
import com.eldero.android.utilslibrary.RsaUtil;
import com.eldero.android.utilslibrary.SPUtils;
import com.eldero.android.utilslibrary.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WiiauthPlugin extends CordovaPlugin {

    /**
     * Set from the first two execute arguments and read later by requestData when the request body
     * is built; they keep their values until the next execute.
     */
    private String realName = "";
    private String idCard = "";
    /**
     * Held for the asynchronous replies from onResume and the HTTP callback; it stays null until
     * the first execute, and onResume checks for that.
     */
    private org.apache.cordova.CallbackContext mCallbackContext;

    // 请求参数加密公钥
    public static String zfbClientPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCGOWmU9GaehoT/kPi+" +
            "dkwi4EwyYFHu0L7IF/Oy9fkCUQ/3LeFh0NU95Z6+xzFBA27ynJUMPFndFT2IdWCwgNFW9gkUZBYrT3d5K9PC4noz1j7O" +
            "L04x2SrovgjJNyQO5MRULv9IwCWf4mTPdCyZ9DZQpzOeKCTXQjzqVQMeOEY1bQIDAQAB";


    /**
     * Both arguments are read before the action is checked, so a call with fewer than two entries
     * throws JSONException from getString whatever the action. "beginFace" and "liveness" start
     * the same flow; any other action still stores the arguments and returns true without starting
     * anything.
     */
    @Override
    public boolean execute(String action, JSONArray array, org.apache.cordova.CallbackContext mCallbackContext) throws JSONException {
        this.mCallbackContext = mCallbackContext;
        realName = array.getString(0);
        idCard = array.getString(1);
        if ("beginFace".equals(action)) {
            getSilentLiveness();
        } else if ("liveness".equals(action)) {
            getSilentLiveness();
            return true;
        }
        return true;
    }

    private void getSilentLiveness() {
        CordovaInterface cordovaInterface = cordova;
        // Runtime permissions only exist from API 23; below that they are granted at install, so
        // the activity starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (cordovaInterface.hasPermission(android.Manifest.permission.CAMERA)
                    && cordovaInterface.hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startLivenessActivity();
            } else {
                // Request code 1 must match the check in onRequestPermissionResult, and this array
                // order decides which grantResults index belongs to which permission.
                cordovaInterface.requestPermissions(this, 1, new String[]{android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        } else {
            startLivenessActivity();
        }
    }

    private void startLivenessActivity() {
        Intent intent = new Intent(cordova.getActivity(), SilentLivenessActivity.class);
        // Started on the host activity with request code 0, so the outcome is not delivered to
        // this plugin; onResume reads the stored image instead when the host comes back to the
        // foreground.
        cordova.getActivity().startActivityForResult(intent, 0);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // The length is checked before two entries are indexed, because an interrupted request can
        // return an empty array.
        if (requestCode == 1 && grantResults.length > 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            startLivenessActivity();
        } else {
            ToastUtils.showShort("");
        }
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        // 尚未调用过插件时没有回调可用
        if (mCallbackContext == null) {
            return;
        }
        // Runs on every return of the host after the first execute, not only after the liveness
        // screen, so each resume either sends a request or reports failure.
        String key = SPUtils.init().getString("silentLivenessImage");
        Bitmap liveBmp = SimpleImageStore.getInstance().get(key);
        if (liveBmp != null) {
            // The compressed copy, not the captured bitmap, is what gets Base64-encoded and sent.
            Bitmap liveBmpSmall = BitmapUtil.compressImage(liveBmp);
            String liveBase64 = BitmapUtil.bitmapToBase64(liveBmpSmall);
            requestData(liveBase64);
        } else {
            // With no stored bitmap, the failure is still delivered through success, with result
            // "false".
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("errorMsg", "认证失败,请重试");
                jsonObject.put("result", "false");
                mCallbackContext.success(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void requestData(String imageBase64) {
        JSONObject jsonObject = new JSONObject();
        // The three fields are serialised to one JSON string with fastjson and RSA-encrypted with
        // zfbClientPublicKey; the ciphertext is posted as the single form field "param".
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("card_name", realName);
        paramsMap.put("card_id", idCard);
        paramsMap.put("card_photo", imageBase64);
        String paramsStr = "";
        try {
            paramsStr = RsaUtil.encrypt(JSON.toJSONString(paramsMap), RsaUtil.getPublicKey(zfbClientPublicKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(com.eldero.android.utils.Constant.JSSDK_HOST + "szw/realPeopleAuth/10000988");
        params.addBodyParameter("param", paramsStr);
        // Effectively final copy so the anonymous callback can capture it; a fresh object is made
        // for each request.
        JSONObject finalJsonObject = jsonObject;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject retJsonObject = new JSONObject(result);
                    String code = retJsonObject.optString("code");
                    // Only a "code" of "200" counts as verified; a missing code gives "" from
                    // optString and is reported as failure.
                    if (code.equals("200")) {
                        finalJsonObject.put("result", "true");
                    } else {
                        finalJsonObject.put("errorMsg", "认证失败");
                        finalJsonObject.put("result", "false");
                    }
                    mCallbackContext.success(finalJsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse or JSON errors are routed to onError, so the caller still gets a
                    // result of "false".
                    onError(e, true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                try {
                    finalJsonObject.put("errorMsg", "认证失败");
                    finalJsonObject.put("result", "false");
                    mCallbackContext.success(finalJsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
