/*
 * Binds one daily-selection article: the cover spans the screen width at 0.56 of that width in
 * height, and it loads the first thumbnail or, when there is none, the article cover.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;

import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

/**
 * One article of the daily selection list (item_daily_selection): large cover, title and source.
 */
public class DailySelectionItemHolder extends NewsItemHolder {

    public DailySelectionItemHolder(Context context, View view) {
        super(context, view);
        setSize(news_image, screenWidth(), 0.56);
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        NewsListBean bean = (NewsListBean) baseBean;
        bindNews(bean);
        // thumb gives null when the list is missing, too short or holds null first, and that null
        // selects articleCover.
        String url = thumb(bean.thumbnailsJson, 0);
        NewsHolderUtil.showListBigImage(context, news_image, url != null ? url : bean.articleCover, true, false);
    }
}
