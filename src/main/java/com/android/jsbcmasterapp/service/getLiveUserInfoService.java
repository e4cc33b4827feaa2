package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.jsbcmasterapp.model.LichiLiveInfoBean;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 获取直播用户信息（Urls.LITCHILIVE），结果通过广播 com.android.jsbcmasterapp.GETLIVEUSERINFO_ACTION（data）发回。
 */
public class getLiveUserInfoService extends Service {
    public static final String ACTION = "com.android.jsbcmasterapp.GETLIVEUSERINFO_ACTION";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        ApiRequest.getInstace().getCall(this, Urls.LITCHILIVE, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String errorMsg) {
                stopSelf(startId);
            }

            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    LichiLiveInfoBean bean = new Gson().fromJson(data.toString(), LichiLiveInfoBean.class);
                    sendBroadcast(new Intent(ACTION).setPackage(getPackageName()).putExtra("data", bean));
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
