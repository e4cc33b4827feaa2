/*
 * Shows two articles side by side, each as a picture, title and source, and each half opening its
 * own article when tapped. The constructor gives both pictures the same width and ratio. On each
 * bind, refreshUi fills the left half from the bean's own fields, builds a separate bean for the
 * right half from the "1" fields, and hides the right half when that second article is absent.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

/**
 * Two articles side by side (showType 210, item_two_side_content). NewsAdapter.setRefreshData put
 * the second article into the "1" fields of the first.
 */
public class TwoSideNewsHolder extends NewsItemHolder {
    private View ll_left, ll_right;
    private TextView tv_title1, tv_source1;
    private ItemGifColorFilterImageView news_image1;

    public TwoSideNewsHolder(Context context, View view) {
        super(context, view);
        ll_left = getView(view, Res.getWidgetID("ll_left"));
        ll_right = getView(view, Res.getWidgetID("ll_right"));
        tv_title1 = getView(view, Res.getWidgetID("tv_title1"));
        tv_source1 = getView(view, Res.getWidgetID("tv_source1"));
        news_image1 = getView(view, Res.getWidgetID("news_image1"));
        // 30 is taken off the screen width before halving, so on a 1080-wide screen each picture
        // gets width (1080 - 30) / 2 = 525.
        int w = (screenWidth() - 30) / 2;
        setSize(news_image, w, 0.56);
        setSize(news_image1, w, 0.56);
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        final NewsListBean bean = (NewsListBean) baseBean;
        bindNews(bean);
        NewsHolderUtil.showListSmallImage(context, news_image, thumb(bean.thumbnailsJson, 0), true, false);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.Route(context, bean);
            }
        });
        // The right half counts as absent only when both its id and its title are null. INVISIBLE
        // rather than GONE keeps its space, so the left half stays at half width.
        if (bean.globalId1 == null && bean.title1 == null) {
            ll_right.setVisibility(View.INVISIBLE);
            return;
        }
        ll_right.setVisibility(View.VISIBLE);
        // A new bean is built on every bind so that the right half's click routes the second
        // article. Only the fields copied here are set on it; every other field keeps its default.
        final NewsListBean right = new NewsListBean();
        right.globalId = bean.globalId1;
        right.title = bean.title1;
        right.articleType = bean.articleType1;
        right.articleFrom = bean.articleFrom1;
        right.publishTime = bean.publishTime1;
        right.footer = bean.footer1;
        right.thumbnailsJson = bean.thumbnailsJson1;
        right.extraJsonBean = bean.extraJsonBean1;
        tv_title1.setText(right.title);
        NewsHolderUtil.showSource(tv_source1, right);
        NewsHolderUtil.showListSmallImage(context, news_image1, thumb(right.thumbnailsJson, 0), true, false);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.Route(context, right);
            }
        });
    }
}
