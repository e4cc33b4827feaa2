/*
 * Requests live user info through HomBiz and broadcasts it within the app package only when openId
 * is non-empty. Any other result, including null data, sends nothing, so listeners get no failure
 * signal. Each start stops itself in its own callback.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.LichiLiveInfoBean;
import com.android.jsbcmasterapp.model.home.HomBiz;

/**
 * 获取直播用户信息（HomBiz.getLiveInfo），结果通过广播 com.android.jsbcmasterapp.GETLIVEUSERINFO_ACTION（data）发回。
 */
public class getLiveUserInfoService extends Service {
    public static final String ACTION = "com.android.jsbcmasterapp.GETLIVEUSERINFO_ACTION";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        HomBiz.getInstance().getLiveInfo(this, new OnHttpRequestListener<LichiLiveInfoBean>() {
            @Override
            public void onResult(int code, String message, LichiLiveInfoBean data) {
                if (data != null && data.openId != null && !data.openId.isEmpty())
                    sendBroadcast(new Intent(ACTION).setPackage(getPackageName()).putExtra("data", data));
                // With startId, a later start that is still waiting keeps the service running.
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
