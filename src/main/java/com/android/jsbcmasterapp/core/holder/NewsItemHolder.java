/*
 * Base of the article cells: the constructor looks up each shared view by id, and bindNews fills
 * only those the layout has and sets the tap that opens the article. Subclasses call bindNews from
 * refreshUi and then load their pictures. They choose a thumbnail with thumb, size a picture with
 * setSize, and take the width from screenWidth.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

import java.util.List;

/**
 * Common part of the article cells: title, source, time, read count, footer tag, the edit-mode
 * check box and the tap that opens the article. Each view is optional in the cell layout.
 */
public abstract class NewsItemHolder extends BaseViewHolder {
    protected TextView tv_title, tv_source, tv_time, tv_readNum, tv_footer;
    protected LinearLayout ll_readNum;
    protected CheckBox cb_select;
    protected ItemGifColorFilterImageView news_image;

    public NewsItemHolder(Context context, View view) {
        super(context, view);
        tv_title = getView(view, Res.getWidgetID("tv_title"));
        tv_source = getView(view, Res.getWidgetID("tv_source"));
        tv_time = getView(view, Res.getWidgetID("tv_time"));
        tv_readNum = getView(view, Res.getWidgetID("tv_readNum"));
        ll_readNum = getView(view, Res.getWidgetID("ll_readNum"));
        tv_footer = getView(view, Res.getWidgetID("tv_footer"));
        cb_select = getView(view, Res.getWidgetID("cb_select"));
        news_image = getView(view, Res.getWidgetID("news_image"));
    }

    protected void bindNews(final NewsListBean bean) {
        if (tv_title != null) tv_title.setText(bean.title);
        if (tv_source != null) NewsHolderUtil.showSource(tv_source, bean);
        if (tv_time != null) NewsHolderUtil.showPublishTime(tv_time, bean);
        if (ll_readNum != null && tv_readNum != null) NewsHolderUtil.showReadCount(ll_readNum, tv_readNum, bean);
        if (tv_footer != null) NewsHolderUtil.setFooter(context, bean.footer, tv_footer, bean.status);
        if (cb_select != null) NewsHolderUtil.setCheckedLogic(cb_select, bean, checkAllChooseListener);
        // The click listener is replaced on each bind, so a recycled row opens the article it
        // currently shows.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.Route(context, bean);
            }
        });
    }

    /** The i-th thumbnail, trimmed, or null. */
    protected static String thumb(List<String> thumbs, int i) {
        // For example, with ["  a.jpg "] index 0 gives "a.jpg" and index 1 gives null; a null
        // entry also gives null.
        return thumbs != null && thumbs.size() > i && thumbs.get(i) != null ? thumbs.get(i).trim() : null;
    }

    /** Sizes a view to a share of the screen width and a height/width ratio. */
    protected static void setSize(View view, int width, double ratio) {
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that has no layout params yet gets new ones, so the size still applies.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, (int) (width * ratio));
        }
        params.width = width;
        // The cast truncates: width 346 at ratio 0.75 gives 259.5, stored as 259.
        params.height = (int) (width * ratio);
        view.setLayoutParams(params);
    }

    protected int screenWidth() {
        // MyApplication.width is used when it is above zero; otherwise the width in pixels comes
        // from the display metrics.
        return MyApplication.width > 0 ? MyApplication.width : context.getResources().getDisplayMetrics().widthPixels;
    }
}
