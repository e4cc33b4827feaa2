/*
 * Lists one publisher's news in a pull-to-refresh, load-more list. The parent detail page sets id
 * and may toggle pull refresh, and loadData fetches pages through HomBiz's obtainLocalMatrixNews.
 * A refresh starts from orderIndex 0; a load-more uses the last shown item's orderIndex as the
 * cursor. The list field is shared directly with NewsAdapter, so every change to it is followed by
 * a notifyDataSetChanged call.
 */
package com.android.jsbcmasterapp.subscription;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * First page of the publisher detail: the publisher's news, 20 per page, paged by orderIndex.
 */
@SuppressLint("ValidFragment")
public class LocalNewsFragment extends BaseFragment {
    /**
     * Publisher id used by every request; it must be set before the view is created, because
     * onViewCreated loads the first page at once.
     */
    public String id;
    /**
     * Null when the fragment is built with the empty constructor, in which case a refresh skips
     * expanding the parent's bar.
     */
    private LocalMatrixDetailFragment parent;
    private XRecyclerView recyclerView;
    private LinearLayout ll_no_data;
    private NewsAdapter adapter;
    /**
     * The same list object is handed to the adapter, so it is cleared and filled in place rather
     * than replaced.
     */
    private final ArrayList<NewsListBean> list = new ArrayList<>();

    public LocalNewsFragment() {
    }

    public LocalNewsFragment(LocalMatrixDetailFragment parent) {
        this.parent = parent;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("local_news_fragment"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (XRecyclerView) getView(view, Res.getWidgetID("recyclerView"));
        ll_no_data = (LinearLayout) getView(view, Res.getWidgetID("ll_no_data"));
        ViewTool.setListviewStyleVertical(getActivity(), recyclerView);
        adapter = new NewsAdapter(getActivity());
        adapter.list = list;
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        loadData(true);
    }

    /**
     * Does nothing until onViewCreated has set recyclerView.
     */
    public void setListRefreshEnabled(boolean enabled) {
        if (recyclerView != null) {
            recyclerView.setPullRefreshEnabled(enabled);
        }
    }

    private void loadData(final boolean isRefresh) {
        // Keyset paging: if the last shown item has orderIndex 1520, the next page is requested
        // with 1520, while a refresh or an empty list sends 0.
        long orderIndex = isRefresh || list.isEmpty() ? 0 : list.get(list.size() - 1).orderIndex;
        HomBiz.getInstance().obtainLocalMatrixNews(getActivity(), id, orderIndex, new OnHttpRequestListListener<NewsListBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<NewsListBean> data) {
                // The reply can arrive after the fragment has left its activity; returning keeps
                // the code from touching views that are no longer shown.
                if (getActivity() == null) {
                    return;
                }
                if (isRefresh) {
                    recyclerView.refreshComplete();
                    if (parent != null) {
                        parent.expandBarlayout();
                    }
                } else {
                    recyclerView.loadMoreComplete();
                }
                // A refresh clears the list whenever a reply list arrived, even an empty one, so
                // an empty result shows the no-data view; a null result keeps the old items.
                if (data != null && isRefresh) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                if (data != null && !data.isEmpty()) {
                    // The list returned by setRefreshData is appended, not the raw reply.
                    list.addAll(adapter.setRefreshData(!isRefresh, list, data));
                    adapter.notifyDataSetChanged();
                }
                // Updated after every reply, so a failed first load with nothing shown also shows
                // the no-data view.
                ll_no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
