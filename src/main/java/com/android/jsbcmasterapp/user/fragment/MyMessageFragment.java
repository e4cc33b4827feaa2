/*
 * Shows a paged list that reads and writes one ArrayList shared with the adapter. load(false)
 * replaces the contents with the first page, and load(true) appends the page that follows the last
 * item's orderIndex. Each response first ends whichever spinner started the request, then updates
 * the list, the adapter and the empty view.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * My messages: the user's push messages, newest first, with pull-to-refresh and load-more (paged
 * by orderIndex). Tapping a message opens its article like any list cell.
 */
public class MyMessageFragment extends BaseFragment {
    private LinearLayout ll_no_data, ll_no_net;
    private XRecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    private final ArrayList<NewsListBean> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("fragment_department_item");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (tv_title != null) tv_title.setText("我的消息");
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        TextView tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));
        recyclerView = view.findViewById(Res.getWidgetID("xRecyclerView"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        newsAdapter = new NewsAdapter(getActivity());
        // The adapter displays this very list object, so the code mutates it in place and then
        // notifies; reassigning the field would detach the display.
        newsAdapter.list = list;
        recyclerView.setAdapter(newsAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                load(false);
            }

            @Override
            public void onLoadMore() {
                load(true);
            }
        });
        tv_reload.setOnClickListener(v -> load(false));
        // The first page is loaded as soon as the view exists, through the same path as
        // pull-to-refresh.
        load(false);
    }

    private void load(boolean isMore) {
        // A network state of 0 is treated as offline. The spinner is still stopped so the list
        // does not stay in a loading state, and the current rows are kept.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            done(isMore);
            ll_no_net.setVisibility(View.VISIBLE);
            return;
        }
        ll_no_net.setVisibility(View.GONE);
        // Paging cursor: if the last item has orderIndex 57, load-more requests with 57. A
        // refresh, or load-more on an empty list, sends 0.
        long orderIndex = isMore && !list.isEmpty() ? list.get(list.size() - 1).orderIndex : 0;
        UserBiz.getInstance().getMessageList(getActivity(), orderIndex, (code, msg, data) -> {
            done(isMore);
            // Only a refresh clears, and only once the response arrives, so old rows stay visible
            // while loading. A refresh that returns null data leaves the list empty.
            if (!isMore) list.clear();
            if (data != null) list.addAll(data);
            newsAdapter.notifyDataSetChanged();
            // The empty view is recomputed after every response, whether it was a refresh or a
            // load-more.
            ll_no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * This must end the same spinner the request came from; calling the other one would leave the
     * active one spinning.
     */
    private void done(boolean isMore) {
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }
}
