/*
 * Opens a node-type list item as its own navigation screen. Route copies the item's extra JSON
 * into a ChannelItem, filling a default wherever the extra data is missing, and starts the common
 * item activity with that channel and the item's title. setParams turns the top line off before
 * the base class adds its own parameters.
 */
package com.android.jsbcmasterapp.navitems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * 子导航下新闻
 */
public class NodeBean extends NewsListBean {

    @Override
    public void Route(Context context, NewsListBean ltbean) {
        // A null item is ignored, so nothing is started.
        if (ltbean == null) return;
        Activity activity = null;
        // Only an Activity context gets the slide-in transition below; any other context needs a
        // new-task flag.
        if (context instanceof Activity)
            activity = (Activity) context;
        Intent intent = new Intent();
        ChannelItem item = new ChannelItem();
        // A missing or empty id gives 0 and "12" gives 12; a non-numeric id makes parseInt throw
        // NumberFormatException.
        item.id = ltbean.extraJsonBean == null || TextUtils.isEmpty(ltbean.extraJsonBean.id) ? 0 : Integer.parseInt(ltbean.extraJsonBean.id);
        item.articleId = ltbean.extraJsonBean == null ? 0 : ltbean.extraJsonBean.articleId;
        item.setArticleType(ltbean.extraJsonBean == null ? -1 : ltbean.extraJsonBean.articleType);
        item.setNodeType(ltbean.extraJsonBean == null ? 0 : ltbean.extraJsonBean.nodeType);
        item.ratio = ltbean.extraJsonBean == null ? 0 : ltbean.extraJsonBean.ratio;
        item.buttonRowCount = ltbean.extraJsonBean == null ? 4 : ltbean.extraJsonBean.buttonRowCount;
        item.buttonColumnCount = ltbean.extraJsonBean == null ? 2 : ltbean.extraJsonBean.buttonColumnCount;
        // An empty or missing module name falls back to NodesFragment.TAG.
        item.moduleName = ltbean.extraJsonBean == null || TextUtils.isEmpty(ltbean.extraJsonBean.moduleName) ? NodesFragment.TAG : ltbean.extraJsonBean.moduleName;

        intent.setClassName(context.getPackageName(), "com.android.jsbcmasterapp.activity.common.ItemActivity")
                .putExtra("title", ltbean.title)
                .putExtra("channel", item)
        ;
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (activity == null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (activity != null) {
            activity.overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
        }
    }

    @Override
    public void setParams(Bundle bundle, NewsListBean ltbean) {
        bundle.putBoolean("isShowTopLine", false);
        super.setParams(bundle, ltbean);
    }
}
