/*
 * Relays every broadcast this receiver gets as a NET_CHANGE_ACTION broadcast with no extras.
 * setPackage limits it to the app's own package, so only its receivers hear it.
 */
package com.android.jsbcmasterapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络变化监听：把系统的网络广播转成应用的全局广播 com.mainproject.netchange。
 */
public class NetChangeReceiver extends BroadcastReceiver {
    public static final String NET_CHANGE_ACTION = "com.mainproject.netchange";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent netChange = new Intent(NET_CHANGE_ACTION);
        netChange.setPackage(context.getPackageName());
        context.sendBroadcast(netChange);
    }
}
