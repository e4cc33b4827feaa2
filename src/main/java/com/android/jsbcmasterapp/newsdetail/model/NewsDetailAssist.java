package com.android.jsbcmasterapp.newsdetail.model;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.jsbcmasterapp.activity.common.WebJsAssist;
import com.android.jsbcmasterapp.base.BaseAssist;
import com.android.jsbcmasterapp.utils.ShareUtils;

/**
 * Content part of a news-detail page (NewsDetailFragment / NewsDetailNewShareFragment): the
 * subclass builds the page into the host activity; the fragment forwards its lifecycle and top-bar
 * clicks here.
 */
public abstract class NewsDetailAssist extends BaseAssist {
    public AppCompatActivity context;
    public WebJsAssist webJsAssist;
    public getPublishInforMationListener getPublishInforMationListener;
    public OnShowReportListener showReportListener;
    public OnShowLineListener showLineListener;
    public OnHiddenTopBarListener onHiddenTopBarListener;
    /** Content height and scrolled depth of the article, reported on leave. */
    public int articleLength, readLength;

    public NewsDetailAssist(AppCompatActivity context) {
        this.context = context;
    }

    public abstract int getContentView();

    public abstract void onViewCreated(View view);

    public abstract WebView getWebView();

    public void onCreate() {
    }

    /** Read aloud; subclasses start the reading after this. */
    public void radioPlay() {
    }

    public void baseShare() {
    }

    public void jumpPublish() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** Shares the article straight to one platform: 0 WeChat, 1 Moments, 2 QQ, 3 Weibo. */
    public void shareWithoutDialog(NewsDetailBean bean, int platform) {
        if (bean == null) {
            bean = new NewsDetailBean();
        }
        String img = bean.shareThumbnail != null && bean.shareThumbnail.length() > 0 ? bean.shareThumbnail : bean.articleCover;
        new ShareUtils(context, bean.title, bean.summary, img, bean.href).shareByPlatFrom(platform);
    }
}
