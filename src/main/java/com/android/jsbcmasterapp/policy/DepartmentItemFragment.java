/*
 * Shows one department's question list, with a header of counts and a rating. newInstance stores
 * the department id in the arguments, which initView reads back before initData sends requests
 * with it. Requests are paged by the publishTime of the last loaded question: refresh restarts
 * from 0 and replaces the list, load-more appends. Empty responses show the no-data view only on
 * refresh, and offline states clear the list and show the no-network view.
 */
package com.android.jsbcmasterapp.policy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.DepartmentDetailBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;

public class DepartmentItemFragment extends BaseFragment {

    private LinearLayout ll_no_data, ll_no_net;
    private TextView tv_reload, tv_received, tv_handled, tv_solved;
    private XRecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    private ScaleRatingBar ratingBar;

    private ArrayList<NewsListBean> list = new ArrayList<>();
    private long orderIndex = 0;
    private int pageSize = 10;
    /**
     * Department id for requests; replaced from the arguments in initView.
     */
    private String id = "";

    /**
     * Inflates its own layout here instead of supplying a layout id through getLayoutId as the
     * other fragments in this package do.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("fragment_department_item"), container, false);
    }

    /**
     * The id goes into the arguments bundle, which the framework keeps across fragment recreation,
     * so a recreated page still knows its department.
     */
    public static DepartmentItemFragment newInstance(String id) {
        DepartmentItemFragment fragment = new DepartmentItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initData(false);
        initListener();
    }

    private void initView(View view) {
        // Bundle.getString returns null if "id" was not supplied, and that null is then sent with
        // each request.
        id = getArguments().getString("id");
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload= view.findViewById(Res.getWidgetID("tv_reload"));
        recyclerView = view.findViewById(Res.getWidgetID("xRecyclerView"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        newsAdapter = new NewsAdapter(getActivity());
        recyclerView.setAdapter(newsAdapter);

        // The stats header is added to the XRecyclerView as a header view, so it scrolls with the
        // questions and is not counted in the adapter's list.
        View header = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("header_department_item"), null);
        ratingBar = header.findViewById(Res.getWidgetID("ratingBar"));
        tv_received = header.findViewById(Res.getWidgetID("tv_received"));
        tv_handled = header.findViewById(Res.getWidgetID("tv_handled"));
        tv_solved = header.findViewById(Res.getWidgetID("tv_solved"));
        recyclerView.addHeaderView(header);

    }

    /**
     * Loads one page of this department's questions; isMore picks between replacing the list from
     * cursor 0 and appending after the last item.
     */
    private void initData(boolean isMore) {
        // Offline: the spinner is stopped, shown items are cleared, and the no-network view is
        // shown without sending a request.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            refreshComplete(isMore);
            if (list != null && list.size() != 0) {
                list.clear();
                newsAdapter.list = list;
                newsAdapter.notifyDataSetChanged();
            }
            ll_no_net.setVisibility(View.VISIBLE);
            return;
        } else {
            ll_no_net.setVisibility(View.GONE);
        }


        // For example, a last item with publishTime 800 makes the next load-more ask for up to
        // pageSize (10) questions after cursor 800.
        if (isMore && list != null && !list.isEmpty()) {
            orderIndex = list.get(list.size() - 1).publishTime;
        } else {
            orderIndex = 0l;
        }

        HomBiz.getInstance().getDepartmentDetail(getActivity(), id,orderIndex,pageSize,
                new OnHttpRequestListener<DepartmentDetailBean>() {

            @Override
            public void onResult(int code, String msg, DepartmentDetailBean data) {
                // The indicator for this request kind is stopped before the response is examined.
                refreshComplete(isMore);
                // Header stats are only refreshed when the page has questions, so an empty
                // response leaves the previous counts and rating on screen. Note that received
                // maps to tv_received, handling to tv_handled and handled to tv_solved.
                if (data != null && data.questionList != null && data.questionList.size() > 0) {
                    if (!isMore) {
                        list.clear();
                    }
                    tv_received.setText(String.valueOf(data.received));
                    tv_handled.setText(String.valueOf(data.handling));
                    tv_solved.setText(String.valueOf(data.handled));
                    ratingBar.setRating(data.score);

                    list.addAll(data.questionList);
                    newsAdapter.list = list;
                    newsAdapter.notifyDataSetChanged();

                    if (list.size() > 0) {
                        ll_no_data.setVisibility(View.GONE);
                    } else {
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty page on refresh empties the list and shows no-data; on load-more it
                    // means no more pages, so nothing changes.
                    if (!isMore) {
                        if (list != null && list.size() != 0) {
                            list.clear();
                            newsAdapter.list = list;
                            newsAdapter.notifyDataSetChanged();
                        }
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    /**
     * Ends whichever XRecyclerView indicator matches the request kind.
     */
    private void refreshComplete(boolean isMore) {
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }

    /**
     * Refresh and Reload both restart from the first page; unlike AskPoliticsFragment, no
     * broadcast is sent.
     */
    private void initListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false);
            }

            @Override
            public void onLoadMore() {
                initData(true);
            }
        });

        tv_reload.setOnClickListener(view -> initData(false));
    }
}
