/*
 * Binds an interactive live room: a full-width cover at 0.56 of the width in height, loaded from
 * the first thumbnail or else the article cover, plus a state label chosen from the room status.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

/**
 * Interactive live room (showType 130, item_interactive_live_broadcast): cover, title and the room
 * state from extraJsonBean.roomStatus (0 upcoming, 1 live, otherwise replay).
 */
public class InteractiveLiveHolder extends NewsItemHolder {
    private TextView tv_live_status;

    public InteractiveLiveHolder(Context context, View view) {
        super(context, view);
        tv_live_status = getView(view, Res.getWidgetID("tv_live_status"));
        setSize(news_image, screenWidth(), 0.56);
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        NewsListBean bean = (NewsListBean) baseBean;
        bindNews(bean);
        String url = thumb(bean.thumbnailsJson, 0);
        NewsHolderUtil.showListBigImage(context, news_image, url != null ? url : bean.articleCover, true, false);
        // Without extra data the room counts as status 1, so the label reads live rather than
        // upcoming.
        int status = bean.extraJsonBean == null ? 1 : bean.extraJsonBean.roomStatus;
        // Any status other than 0 and 1, for example 2 or -1, shows the replay label.
        tv_live_status.setText(status == 0 ? "预告" : status == 1 ? "直播中" : "回放");
    }
}
