package com.torvenia.share.platforms;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.torvenia.share.utils.JSBCShareException;

/**
 * A platform this build cannot share to or sign in with (unknown name, or a platform whose SDK is
 * not part of the app). share() and login() report onError through the listener at once; when the
 * platform's app is not installed the user is told so.
 */
public class UnKnowPlatForm extends JSBCPlatForm {
    protected String appPackage;
    protected String appLabel;

    public UnKnowPlatForm() {
    }

    public UnKnowPlatForm(Context context) {
        this.context = context;
    }

    @Override
    public void share() {
        super.share();
        fail();
    }

    @Override
    public void login(Activity activity) {
        super.login(activity);
        if (context == null) context = activity;
        fail();
    }

    @Override
    public void shareResult(boolean flag) {
        if (platformActionListener == null) return;
        if (flag) {
            platformActionListener.onComplete(this, platActionType, null);
        } else {
            platformActionListener.onCancel(this, platActionType);
        }
    }

    protected void fail() {
        String msg;
        if (appPackage == null) {
            msg = "不支持的平台";
        } else if (!isInstalled()) {
            msg = "未安装" + appLabel + "!";
        } else {
            msg = appLabel + (platActionType == 1 ? "登录" : "分享") + "暂不可用";
        }
        if (context != null) showToast(msg);
        if (platformActionListener != null) {
            platformActionListener.onError(this, platActionType, new JSBCShareException(msg));
        }
    }

    protected boolean isInstalled() {
        if (context == null) return false;
        try {
            context.getPackageManager().getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
