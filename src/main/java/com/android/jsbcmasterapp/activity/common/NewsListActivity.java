/*
 * Base class for titled feed pages. initViews binds the views and wires a NewsAdapter to mlist.
 * Subclasses load data from initData, onRefresh or onLoadMore and pass each page to showPage. The
 * adapter holds the same list object as mlist, so showPage changes mlist in place and then only
 * notifies the adapter. By default a refresh does nothing and a load-more ends at once.
 */
package com.android.jsbcmasterapp.activity.common;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * Titled page with a back button and a feed list (activity_news_list); subclasses fill it.
 */
public abstract class NewsListActivity extends BaseCompatActivity implements XRecyclerView.LoadingListener {
    protected TextView tv_title;
    protected XRecyclerView rlv_list;
    protected View ll_no_data;
    protected NewsAdapter adapter;
    protected ArrayList<NewsListBean> mlist = new ArrayList<>();

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_news_list");
    }

    @Override
    protected void initViews() {
        tv_title = findViewById(Res.getWidgetID("tv_title"));
        rlv_list = findViewById(Res.getWidgetID("rlv_list"));
        ll_no_data = findViewById(Res.getWidgetID("ll_no_data"));
        rlv_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewsAdapter(this);
        // The adapter reads mlist by reference; assigning a new list to mlist later would leave
        // the adapter showing the old one.
        adapter.list = mlist;
        rlv_list.setAdapter(adapter);
        rlv_list.setLoadingListener(this);
    }

    @Override
    protected void initListener() {
        findViewById(Res.getWidgetID("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /** Shows a page of articles; a refresh replaces the list, a load-more appends. */
    protected void showPage(boolean isMore, ArrayList<NewsListBean> data) {
        // A null or empty page passes through unchanged. Otherwise the page goes through
        // adapter.setRefreshData together with the current mlist, and its result is what gets
        // added.
        ArrayList<NewsListBean> list = data == null || data.isEmpty() ? data : adapter.setRefreshData(isMore, mlist, data);
        // A refresh clears the list even when the page is null, so a failed refresh ends with the
        // empty view showing.
        if (!isMore) {
            mlist.clear();
            rlv_list.refreshComplete();
        } else {
            rlv_list.loadMoreComplete();
        }
        if (list != null) {
            mlist.addAll(list);
        }
        // The empty view depends on the whole list after this page. A load-more that returns
        // nothing keeps earlier items and hides the view.
        ll_no_data.setVisibility(mlist.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Stops the load-more indicator, so pages that never override this don't spin forever.
        rlv_list.loadMoreComplete();
    }
}
