/*
 * Binds a TV channel cell: shared text through bindNews, the logo from the first thumbnail, and
 * two programme lines that appear only when extraJsonBean supplies their text.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

/**
 * TV channel live cell (showType 200, item_tv_live_broadcast): logo, channel name and the current
 * and next programme from extraJsonBean.
 */
public class TVLiveHolder extends NewsItemHolder {
    private TextView tv_playing, tv_next_play;

    public TVLiveHolder(Context context, View view) {
        super(context, view);
        tv_playing = getView(view, Res.getWidgetID("tv_playing"));
        tv_next_play = getView(view, Res.getWidgetID("tv_next_play"));
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        NewsListBean bean = (NewsListBean) baseBean;
        bindNews(bean);
        // The logo is neither resized nor replaced by the article cover when there is no
        // thumbnail.
        NewsHolderUtil.showListSmallImage(context, news_image, thumb(bean.thumbnailsJson, 0), true, false);
        // A missing extraJsonBean leaves both programme values null, which hides both lines.
        String playing = bean.extraJsonBean == null ? null : bean.extraJsonBean.playing;
        String next = bean.extraJsonBean == null ? null : bean.extraJsonBean.nextPlay;
        // Visibility follows whether the value is empty; the label text is set either way, and a
        // hidden label is never seen.
        tv_playing.setVisibility(TextUtils.isEmpty(playing) ? View.GONE : View.VISIBLE);
        tv_playing.setText("正在播放：" + playing);
        tv_next_play.setVisibility(TextUtils.isEmpty(next) ? View.GONE : View.VISIBLE);
        tv_next_play.setText("即将播放：" + next);
    }
}
