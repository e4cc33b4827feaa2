package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;

import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

/**
 * Grid cell (item_gridview): picture over title. This one fills a 3-column grid with square
 * pictures; subclasses change the column count and picture ratio.
 */
public class MainGridHolder extends NewsItemHolder {

    public MainGridHolder(Context context, View view) {
        super(context, view);
    }

    protected int columns() {
        return 3;
    }

    /** Picture height / width for this item. */
    protected double ratio(NewsListBean bean) {
        return 1;
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        NewsListBean bean = (NewsListBean) baseBean;
        bindNews(bean);
        setSize(news_image, screenWidth() / columns() - 20, ratio(bean));
        String url = NewsItemHolder.thumb(bean.thumbnailsJson, 0);
        NewsHolderUtil.showListSmallImage(context, news_image, url != null ? url : bean.articleCover, true, false);
    }
}
