/*
 * Feeds the left-hand channel list. Each row shows a shortened channel title, and the row at index
 * is highlighted with a white background, a distinct text colour and a visible line. setData swaps
 * the channel list and setPosition moves the highlight; both redraw every row.
 */
package com.android.jsbcmasterapp.subscription.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.subscription.model.PublishChannelBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;

import java.util.List;

/**
 * 左边列表的adapter
 */
public class LeftListviewAdapter extends MyBaseAdapter{
    /**
     * Position of the highlighted row. It stays 0 until setPosition is called.
     */
    public int index = 0;
    public List<PublishChannelBean> left_list;

    public LeftListviewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return left_list == null ? 0 : left_list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given; only a null convertView is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("left_listview_adapter_item"), null);
        }
        // Looked up again on every call, so these fields point at the row built most recently.
        view_line = getView(convertView,Res.getWidgetID("view_line"));
        tv_title = (TextView) getView(convertView,Res.getWidgetID("tv_title"));
        PublishChannelBean bean = left_list.get(position);
        String title= "";
        // Titles over three characters are cut to three plus "...". For example, "ABCDE" shows
        // "ABC...", "ABC" shows as is, and a null or empty title shows nothing.
        if (!TextUtils.isEmpty(bean.title)){
            if (bean.title.length()>3){
                title=  bean.title.substring(0, 3) + "...";
            }else {
                title= bean.title;
            }
        }
        tv_title.setText(title);
        if (index == position) {
            // The text colour resource for the highlighted row depends on
            // ColorFilterImageView.isFilter.
            tv_title.setTextColor(context.getResources().getColor(Res.getColorID(ColorFilterImageView.isFilter ? "login_content_light" : "login_content_night")));
            tv_title.setBackgroundColor(context.getResources().getColor(Res.getColorID("white")));
            view_line.setVisibility(View.VISIBLE);
            view_line.setBackgroundColor(AppSettingConfig.getsJSONLineColor());
        } else {
            tv_title.setTextColor(context.getResources().getColor(Res.getColorID("black")));
            tv_title.setBackgroundColor(context.getResources().getColor(Res.getColorID("gray_bg")));
            view_line.setVisibility(View.GONE);
        }
        return convertView;
    }

    public View view_line;
    private TextView tv_title;

    public void setData( List<PublishChannelBean> left_list){
        this.left_list = left_list;
        notifyDataSetChanged();
    }

    /**
     * The index is stored without a range check. An index outside the list highlights no row.
     */
    public void setPosition(int index){
        this.index = index;
        notifyDataSetChanged();
    }
}
