package com.android.jsbcmasterapp.utils.pay;

import android.app.Activity;

import com.android.jsbcmasterapp.utils.ToastUtils;

/**
 * Online payment (WeChat Pay / Alipay) of pages. No payment SDK is part of this build, so every
 * payment answers "not paid".
 */
public class PayUtils {
    private final Activity activity;

    public interface OnLinePayListener {
        /** pay: 0 paid, 1 failed. */
        void onLinePay(int pay, String orderId);
    }

    public PayUtils(Activity activity) {
        this.activity = activity;
    }

    public void wxPay(String orderInfo) {
        ToastUtils.showShort(activity, "暂不支持微信支付");
    }

    public void aliPay(String orderInfo, OnLinePayListener listener) {
        ToastUtils.showShort(activity, "暂不支持支付宝支付");
        if (listener != null) listener.onLinePay(1, null);
    }
}
