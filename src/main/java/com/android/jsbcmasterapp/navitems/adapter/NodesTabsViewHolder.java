/*
 * Binds one channel tab: it shows the item name and styles the tab as selected or not by comparing
 * its position with the adapter's selectIndex. The click listener is made once in the constructor
 * but reads the position field, which each bind overwrites, so a recycled holder reports the row
 * it shows now.
 */
package com.android.jsbcmasterapp.navitems.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Utils;

import demo.android.com.devlib.ShapeTextview;
import demo.android.com.devlib.utils.DevConfig;

public class NodesTabsViewHolder extends BaseViewHolder {
    ShapeTextview nodes_tabs_textview;
    int position;

    public NodesTabsViewHolder(Context context, View view, final OnNodeTabSelectListener nodeTabSelectListener) {
        super(context, view);
        removeLine();
        nodes_tabs_textview = (ShapeTextview) view.findViewById(Res.getWidgetID("nodes_tabs_textview"));
        nodes_tabs_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nodeTabSelectListener != null) {
                    nodeTabSelectListener.onNodeTabSelect(position);
                }
            }
        });
    }

    public void refreshUi(int position, BaseBean baseBean, int selectIndex) {
        this.position = position;
        refreshUi(position, baseBean);
        // The selected tab's 4dp rounded background comes from a resource color when
        // DevConfig.isFilter is set. Otherwise it comes from AppSettingConfig.sLineColor if that
        // is non-empty, and from the fixed values 245, 67, 67 if not. The selected tab's text is
        // white.
        if (position == selectIndex) {
            if (DevConfig.isFilter) {
                nodes_tabs_textview.setBgStyle(Res.getColor("list_news_title_light"), Utils.dip2px(context, 4.0F), 0, 0);
            } else {
                if (!TextUtils.isEmpty(AppSettingConfig.sLineColor)) {
                    // Color.parseColor throws IllegalArgumentException if sLineColor is not a
                    // valid color string.
                    nodes_tabs_textview.setBgStyle(Color.parseColor(AppSettingConfig.sLineColor), Utils.dip2px(context, 4.0F), 0, 0);
                } else {
                    nodes_tabs_textview.setBgStyle(245, 67, 67, Utils.dip2px(context, 4.0F), 0, 0);
                }
            }
            nodes_tabs_textview.setTextColor(Color.WHITE);
        } else {
            nodes_tabs_textview.setBgStyle(Color.parseColor("#F8F9F9"), Utils.dip2px(context, 4.0F), 0, 0);
            nodes_tabs_textview.setTextColor(Color.parseColor("#8A8C8F"));
        }
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        // Casts without checking, so any bean that is not a ChannelItem throws ClassCastException.
        ChannelItem channelItem = (ChannelItem) baseBean;
        nodes_tabs_textview.setText(channelItem.getName());
    }


    public interface OnNodeTabSelectListener {
        void onNodeTabSelect(int selectIndex);
    }
}
