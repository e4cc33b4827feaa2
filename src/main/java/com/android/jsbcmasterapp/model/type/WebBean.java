/*
 * Web news item that holds a page or share-template url and a share thumbnail, and opens either a
 * mini program or the in-app web view when tapped. Both Route overloads check href: an href with
 * the mini-program prefix goes to Configs.downloadUniMp, and anything else opens WebJSActivity
 * with the item's global id. The three-argument overload also passes showShare and checks the SDK
 * level itself instead of relying on the annotation.
 */
package com.android.jsbcmasterapp.model.type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ToastUtils;

public class WebBean extends NewsListBean {
    public String url;//web-新闻的图集或者分享模板
    public String shareThumbnail;//直播分享缩略图地址

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void Route(Context context, NewsListBean bean) {
        // A null or empty href goes to the web view; only an href with this exact prefix is
        // treated as a mini program.
        if (!TextUtils.isEmpty(bean.href) && bean.href.startsWith("http://jsbc-unimp")) {
            // The toast appears only when a user is logged in, but the mini program is opened
            // either way.
            if (MyApplication.userInfoBean != null)
                ToastUtils.showToast(context, "正在打开小程序");
            // This path needs an Activity context because of the cast.
            Configs.downloadUniMp((Activity) context, bean.href, false);
        } else {
            Intent intent = new Intent(context, WebJSActivity.class);
            intent.putExtra("globalId_string", bean.getGlobalId());
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // The transition runs after either branch whenever the context is an Activity.
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
    }

    public void Route(Context context, NewsListBean bean, boolean isShowShare) {
        if (!TextUtils.isEmpty(bean.href) && bean.href.startsWith("http://jsbc-unimp")) {
            if (MyApplication.userInfoBean != null)
                ToastUtils.showToast(context, "正在打开小程序");
            // Below Android O nothing opens, though the toast above may already have shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                Configs.downloadUniMp((Activity) context, bean.href, false);
        } else {
            Intent intent = new Intent(context, WebJSActivity.class);
            intent.putExtra("globalId_string", bean.getGlobalId());
            // Only this overload sends the showShare extra.
            intent.putExtra("showShare", isShowShare);
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
    }
}
