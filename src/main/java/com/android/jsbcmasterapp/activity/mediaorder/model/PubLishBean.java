/*
 * Publisher entry in a feed. Route opens the publisher's detail screen by class name and passes
 * publisherId as extraId.
 */
package com.android.jsbcmasterapp.activity.mediaorder.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * A publisher (media account): publisherType 2000 subscribe account, 2001 personal/media, 2002
 * column. isSubscribe 1 when the user follows it. Route opens the publisher's page.
 */
public class PubLishBean extends NewsListBean {
    public String publisherId;
    public String photo;
    public String categoryId;
    public String introduction;
    public int isSubscribe;
    public int publisherType;

    @Override
    public void Route(Context c, NewsListBean requestBean) {
        // The id comes from requestBean, not from this object; any requestBean that isn't a
        // PubLishBean is ignored.
        if (!(requestBean instanceof PubLishBean)) {
            return;
        }
        Intent intent = new Intent().setClassName(c.getPackageName(), "com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity")
                .putExtra("extraId", ((PubLishBean) requestBean).publisherId);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws.
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(intent);
        // A transition can only be overridden on an Activity.
        if (c instanceof Activity) {
            ((Activity) c).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
        }
    }
}
