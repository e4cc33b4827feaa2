/*
 * Binds one wide-picture article: a picture across the screen width at 0.56 of it in height,
 * loaded from the first thumbnail or else the cover, with the title hidden for one show type.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;

import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

/**
 * One large picture across the cell (item_image_middle): showType 40 without title, 50 with title.
 */
public class ImageMiddleHolder extends NewsItemHolder {

    public ImageMiddleHolder(Context context, View view) {
        super(context, view);
        setSize(news_image, screenWidth(), 0.56);
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        NewsListBean bean = (NewsListBean) baseBean;
        bindNews(bean);
        // Any showType other than 40 shows the title, not only 50; a layout without tv_title is
        // skipped.
        if (tv_title != null) tv_title.setVisibility(bean.showType == 40 ? View.GONE : View.VISIBLE);
        String url = thumb(bean.thumbnailsJson, 0);
        NewsHolderUtil.showListBigImage(context, news_image, url != null ? url : bean.articleCover, true, false);
    }
}
