/*
 * Renders a "more news" footer for a topic. The row is widened to the screen width when the holder
 * is created, and tapping morenews_tv opens TopicAllNewsActivity for the bound NewsListBean.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.topic.TopicAllNewsActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;

public class TopicNewsMoreHolder extends BaseViewHolder {
    View item;
    TextView morenews_tv;

    public TopicNewsMoreHolder(Context context, View view) {
        super(context, view);
        item = view.findViewById(Res.getWidgetID("item"));
        ViewGroup.LayoutParams params = item.getLayoutParams();
        // The item may have no layout params yet. In that case a MATCH_PARENT by WRAP_CONTENT set
        // is made so that a width can still be written.
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Replaces any width, including the fallback's MATCH_PARENT, with the screen width.
        params.width = MyApplication.width;
        item.setLayoutParams(params);
        morenews_tv = (TextView)view.findViewById(Res.getWidgetID("morenews_tv"));
    }

    @Override
    public void refreshUi(int position, BaseBean bean) {
        final NewsListBean data = (NewsListBean) bean;
        morenews_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean's _id goes out as "globalId_string", its getGlobalId() as "channelid",
                // plus its title. Each bind replaces the listener, so the bean from the latest
                // bind is used.
                startActivity(new Intent(context, TopicAllNewsActivity.class)
                        .putExtra("globalId_string",data._id)
                        .putExtra("channelid",data.getGlobalId())
                        .putExtra("title", data.title));
            }
        });

    }

}
