/*
 * Shows a topic channel's articles on NewsListActivity. Each request sends the orderIndex of the
 * last shown item as the cursor, or 0 for the first page. The response goes to showPage, which
 * replaces the list on refresh and appends on load-more.
 */
package com.android.jsbcmasterapp.activity.topic;

import com.android.jsbcmasterapp.activity.common.NewsListActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;

import java.util.ArrayList;

/**
 * All articles of one channel of a topic, paged by the last item's orderIndex. Extras:
 * "globalId_string" topic id, "channelid" channel id, "title".
 */
public class TopicAllNewsActivity extends NewsListActivity {
    private String topicId, channelId;

    @Override
    protected void initData() {
        topicId = getIntent().getStringExtra("globalId_string");
        channelId = getIntent().getStringExtra("channelid");
        tv_title.setText(getIntent().getStringExtra("title"));
        load(false);
    }

    private void load(final boolean isMore) {
        // Example: if the last item has orderIndex 1200, load-more sends "1200". A refresh, or a
        // load-more on an empty list, sends "0".
        long orderIndex = isMore && !mlist.isEmpty() ? mlist.get(mlist.size() - 1).orderIndex : 0;
        HomBiz.getInstance().obtainTopicMoreNews(this, topicId, channelId, String.valueOf(orderIndex),
                new OnHttpRequestListListener<NewsListBean>() {
                    @Override
                    public void onResult(int code, String message, ArrayList<NewsListBean> data) {
                        // isMore is captured per request, so each response is applied as the
                        // refresh or the append that asked for it.
                        showPage(isMore, data);
                    }
                });
    }

    @Override
    public void onRefresh() {
        load(false);
    }

    @Override
    public void onLoadMore() {
        load(true);
    }
}
