package com.android.jsbcmasterapp.specialdetail.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.topic.TopicAllNewsActivity;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;

/**
 * Section header of a special topic list: the channel name with a coloured mark; a tap opens all
 * news of that channel.
 */
public class TopicDetailTitleHolder extends BaseViewHolder {
    private final TextView tv_title;
    private final View view_line;

    public TopicDetailTitleHolder(Context context, View itemView) {
        super(context, itemView);
        // The row (BaseViewHolder's wrapper around the given view) spans the list width.
        this.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_title = (TextView) itemView.findViewById(Res.getWidgetID("tv_title"));
        view_line = itemView.findViewById(Res.getWidgetID("view_line"));
    }

    @Override
    public void refreshUi(int position, BaseBean bean) {
        final NewsListBean data = (NewsListBean) bean;
        tv_title.setText(data.title);
        view_line.setBackgroundColor(AppSettingConfig.getsJSONLineColor());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // _id is the topic id, getGlobalId() the channel id.
                startActivity(new Intent(context, TopicAllNewsActivity.class)
                        .putExtra("globalId_string", data._id)
                        .putExtra("channelid", data.getGlobalId())
                        .putExtra("title", data.title));
            }
        });
    }
}
