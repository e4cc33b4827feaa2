/*
 * Turns share-platform callbacks into Handler messages and shows a toast only for plain success
 * (0) or failure (-1). Message 1 (cancel) and message 2 (action 8, carrying the platform name)
 * fall through with no toast. The handler is bound to the Looper of the thread that builds the
 * listener, so toasts appear there whatever thread reports the result.
 */
package com.android.jsbcmasterapp.view.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.torvenia.share.JSBCPlatformActionListener;
import com.torvenia.share.platforms.JSBCPlatForm;

import java.util.HashMap;

public class PlatformListener implements JSBCPlatformActionListener {
    Context context;

    /**
     * Hidden so every instance carries the Context that the toasts need.
     */
    private PlatformListener() {
    }

    public PlatformListener(Context con) {
        this.context = con;
    }

    @Override
    public void onComplete(JSBCPlatForm jsbcPlatForm, int action, HashMap<String, Object> stringObjectHashMap) {
        if (jsbcPlatForm != null) {
            if (action == 8) {
                handler.obtainMessage(2, jsbcPlatForm.getName()).sendToTarget();
            } else {
                boolean cancel = action == 9;
                // Action 9 on Wechat or WechatMoments is treated as a cancel with no toast, while
                // action 9 on other platforms still toasts completion.
                if (cancel & (jsbcPlatForm.getName().equals("Wechat") || jsbcPlatForm.getName().equals("WechatMoments"))) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    @Override
    public void onError(JSBCPlatForm jsbcPlatForm, int action, Throwable throwable) {
        // Action 8 errors are reported like action 8 completions, by platform name and without a
        // failure toast.
        if (8 != action) {
            handler.sendEmptyMessage(-1);
        } else {
            handler.obtainMessage(2, jsbcPlatForm.getName()).sendToTarget();
        }
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onCancel(JSBCPlatForm jsbcPlatForm, int action) {
        handler.sendEmptyMessage(1);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.showToast(context, Res.getString("share_completed"));
                    break;
                case -1:
                    ToastUtils.showToast(context, Res.getString("share_failed"));
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
