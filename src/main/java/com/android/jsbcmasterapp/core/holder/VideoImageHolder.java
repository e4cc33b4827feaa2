package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;

import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

/**
 * Video article shown as a large cover with a play mark (showType 110, item_video_image); a tap
 * opens the video page.
 */
public class VideoImageHolder extends NewsItemHolder {

    public VideoImageHolder(Context context, View view) {
        super(context, view);
        setSize(news_image, screenWidth(), 0.56);
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        NewsListBean bean = (NewsListBean) baseBean;
        bindNews(bean);
        NewsHolderUtil.showListBigImage(context, news_image, thumb(bean.thumbnailsJson, 0), true, false);
    }
}
