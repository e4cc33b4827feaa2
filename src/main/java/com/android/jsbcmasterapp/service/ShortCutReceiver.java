/*
 * Shows a short toast saying the shortcut was added to the home screen for any broadcast it
 * receives; the intent's contents are never read.
 */
package com.android.jsbcmasterapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.jsbcmasterapp.utils.ToastUtils;

/**
 * 创建快捷方式成功回调广播
 */
public class ShortCutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtils.showShort(context, "已添加到桌面");
    }
}
