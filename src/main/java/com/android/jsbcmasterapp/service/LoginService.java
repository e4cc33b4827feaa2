/*
 * Refreshes the logged-in user's info, then broadcasts MyApplication.userInfoBean to receivers
 * inside the app package and stops. When not logged in, it broadcasts at once without a request.
 * Otherwise it waits for the MeBiz.getUserInfo result, successful or not, before broadcasting.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.Configs;

/**
 * 启动时在后台刷新已登录用户的信息（MyApplication.userInfoBean）。
 */
public class LoginService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (!Configs.isLogin(this)) {
            sendUserData();
            // stopSelf(startId) stops the service only if this is its latest start, so a later
            // start that is still waiting keeps it running until its own callback.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        MeBiz.getInstance().getUserInfo(this, new OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onResult(int code, String message, UserInfoBean data) {
                sendUserData();
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    /** 把用户信息（未登录为空）发给等待它的小程序模块。 */
    private void sendUserData() {
        // setPackage limits delivery to this app's receivers, and the extra is null when nobody is
        // logged in.
        sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_synchronous_user_data_action")
                .setPackage(getPackageName()).putExtra("data", MyApplication.userInfoBean));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
