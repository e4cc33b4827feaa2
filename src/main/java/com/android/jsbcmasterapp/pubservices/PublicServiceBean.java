/*
 * Routes a public-service list item either to a mini-program download or to an in-app web page,
 * and carries search keys (pinyin, jianpin, word, first letter) for the item, set together through
 * setPJW. setParams hides the top bar and blanks the title before the parent fills in the rest of
 * the bundle.
 */
package com.android.jsbcmasterapp.pubservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ToastUtils;

public class PublicServiceBean extends WebBean {
    public String pinyin;
    public String jianpin;
    public String word;
    public String firstLetter;

    @Override
    public void setParams(Bundle bundle, NewsListBean newsListBean) {
        // These keys are set before the super call, so any value the parent writes under the same
        // key wins.
        bundle.putBoolean("isShowTop", false);
        bundle.putString("title", "");
        super.setParams(bundle, newsListBean);
    }
    public void setPJW(String pinyin, String jianpin, String word, String firstLetter){
        this.pinyin = pinyin;
        this.jianpin = jianpin;
        this.word = word;
        this.firstLetter = firstLetter;
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void Route(Context context, NewsListBean newsListBean) {
        if(!TextUtils.isEmpty(newsListBean.href) && newsListBean.href.startsWith("http://jsbc-unimp")){
            if(MyApplication.userInfoBean != null) {
                // The toast appears only when user info is present, but the download runs either
                // way.
                ToastUtils.showToast(context, "正在打开小程序");
            }
            // The cast throws ClassCastException if the context is not an Activity.
            Configs.downloadUniMp((Activity)context, newsListBean.href, false);
        }else{
            Intent intent = new Intent(context, WebJSActivity.class);
            intent.putExtra("globalId_string", newsListBean.getGlobalId());
            intent.putExtra("showShare", false);
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context.
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        // The slide-in animation applies after either branch, and only for Activity contexts.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
        }
    }
}
