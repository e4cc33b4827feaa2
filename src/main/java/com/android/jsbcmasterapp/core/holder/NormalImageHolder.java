/*
 * Binds an article with one small picture beside the title; unlike the large-picture cells it
 * neither sizes the picture nor falls back to the cover, passing the first thumbnail or null.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;

import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

/**
 * Article cell with a small picture left or right of the title (item_normal_leftpic /
 * item_normal_rightpic).
 */
public class NormalImageHolder extends NewsItemHolder {

    public NormalImageHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        NewsListBean bean = (NewsListBean) baseBean;
        bindNews(bean);
        NewsHolderUtil.showListSmallImage(context, news_image, thumb(bean.thumbnailsJson, 0), true, false);
    }
}
