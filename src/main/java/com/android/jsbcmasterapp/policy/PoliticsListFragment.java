/*
 * Shows one of three politics lists in an XRecyclerView; the "mode" argument, read in
 * onViewCreated, picks both the adapter and the request that load uses. load checks the network,
 * sends the request for the mode and, in its callback, fills the list, refreshes the adapter and
 * toggles the empty view; done ends the refresh or load-more animation that started the call. The
 * news lists page by cursor, sending the publishTime of the last shown item with a page size of
 * 10, while the ranking list is always reloaded whole and cannot load more.
 */
package com.android.jsbcmasterapp.policy;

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
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.policy.adapter.RankingListAdapter;
import com.android.jsbcmasterapp.policy.bean.RankingBean;
import com.android.jsbcmasterapp.utils.NetTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List pages of the politics board, chosen by argument "mode": MODE_MY the user's own questions,
 * MODE_CATEGORY the questions of one category / type (arguments "category", "type"), MODE_RANKING
 * the service ranking of the departments. Argument "title" is the toolbar title.
 */
public class PoliticsListFragment extends BaseFragment {
    public static final int MODE_MY = 0, MODE_CATEGORY = 1, MODE_RANKING = 2;

    /**
     * Copied from the arguments each time the view is created.
     */
    private int mode, category, type;
    private LinearLayout ll_no_data, ll_no_net;
    private XRecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    /**
     * Handed to newsAdapter by reference, so in-place changes show after notifyDataSetChanged.
     */
    private final ArrayList<NewsListBean> list = new ArrayList<>();
    private final ArrayList<RankingBean> rankingList = new ArrayList<>();
    private RankingListAdapter rankingAdapter;

    public static PoliticsListFragment newInstance(int mode, String title, int category, int type) {
        PoliticsListFragment fragment = new PoliticsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putString("title", title);
        bundle.putInt("category", category);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("fragment_department_item");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Missing keys read as 0, so a bundle without "mode" behaves as MODE_MY.
        mode = bundle.getInt("mode");
        category = bundle.getInt("category");
        type = bundle.getInt("type");
        if (tv_title != null) tv_title.setText(bundle.getString("title"));
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        TextView tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));
        recyclerView = view.findViewById(Res.getWidgetID("xRecyclerView"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (mode == MODE_RANKING) {
            rankingAdapter = new RankingListAdapter(getActivity(), rankingList);
            recyclerView.setAdapter(rankingAdapter);
            // The ranking request has no cursor, so only pull-to-refresh stays enabled.
            recyclerView.setLoadingMoreEnabled(false);
        } else {
            newsAdapter = new NewsAdapter(getActivity());
            newsAdapter.list = list;
            recyclerView.setAdapter(newsAdapter);
        }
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
        // Reload always starts again from the first page.
        tv_reload.setOnClickListener(v -> load(false));
        load(false);
    }

    private void load(boolean isMore) {
        // A network state of 0 stops the running animation and shows the no-network view while
        // keeping the current items.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            done(isMore);
            ll_no_net.setVisibility(View.VISIBLE);
            return;
        }
        ll_no_net.setVisibility(View.GONE);
        if (mode == MODE_RANKING) {
            // Always ends as a refresh, since ranking loads are never paged.
            PolicyBiz.getInstance().getRankingList(getActivity(), (code, msg, data) -> {
                done(false);
                rankingList.clear();
                if (data != null) rankingList.addAll(data);
                rankingAdapter.notifyDataSetChanged();
                ll_no_data.setVisibility(rankingList.isEmpty() ? View.VISIBLE : View.GONE);
            });
            return;
        }
        // Load more with items sends the last item's publishTime as cursor; a refresh, or load
        // more on an empty list, sends 0.
        long orderIndex = isMore && !list.isEmpty() ? list.get(list.size() - 1).publishTime : 0;
        OnHttpRequestListener<List<NewsListBean>> listener = (code, msg, data) -> {
            done(isMore);
            // The list is cleared only when the answer arrives, so old items stay visible
            // meanwhile; a null answer clears on refresh and leaves the list as is on load more.
            if (!isMore) list.clear();
            if (data != null) list.addAll(data);
            newsAdapter.notifyDataSetChanged();
            ll_no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        };
        if (mode == MODE_MY) {
            // MODE_MY uses the user's questions; every other non-ranking mode goes to the category
            // request with the stored category and type.
            HomBiz.getInstance().allPoliticsQuestion(getActivity(), 2, orderIndex, 10, listener);
        } else {
            HomBiz.getInstance().QuestionDetailType(getActivity(), orderIndex, 10, category, type, listener);
        }
    }

    private void done(boolean isMore) {
        // Must match how the load began, or the XRecyclerView keeps showing its refresh or footer
        // spinner.
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }
}
