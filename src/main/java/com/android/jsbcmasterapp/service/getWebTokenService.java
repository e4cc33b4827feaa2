/*
 * Posts a JSON body to Urls.WEB_TOKEN and broadcasts the reply's data.accessToken as the "token"
 * extra within the app package. A network failure or an unreadable reply broadcasts an empty
 * string instead, so a waiting receiver always gets an answer.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.json.JSONObject;

/**
 * 用应用 token 换取 web token，结果通过广播 com.android.jsbcmasterapp.LOCALGETWEBTOKEN_ACTION（token）发回。
 */
public class getWebTokenService extends Service {
    public static final String ACTION = "com.android.jsbcmasterapp.LOCALGETWEBTOKEN_ACTION";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        JSONObject data = new JSONObject();
        try {
            data.put("a", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(this, Urls.WEB_TOKEN, data, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String errorMsg) {
                send("");
            }

            @Override
            public void onSuccess(int code, String response) {
                String token = "";
                try {
                    // A missing "data" object throws into the catch, and token stays "".
                    token = JsonUtils.validStringIsNull(new JSONObject(response).getJSONObject("data"), "accessToken");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                send(token);
            }

            // Used by both outcomes, so each start broadcasts once and stops with its own startId.
            private void send(String token) {
                sendBroadcast(new Intent(ACTION).setPackage(getPackageName()).putExtra("token", token));
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
