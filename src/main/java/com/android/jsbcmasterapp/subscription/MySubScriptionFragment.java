package com.android.jsbcmasterapp.subscription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.subscription.adapter.MediaAdapter;
import com.android.jsbcmasterapp.subscription.adapter.MySubScriptionFragmentAdapter;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * "我的" tab of the subscriptions hub: the publishers the user subscribed to. With none, it shows
 * recommended publishers (随便看看) and a link to the "全部" tab.
 */
public class MySubScriptionFragment extends BaseFragment {
    private XRecyclerView recyclerView;
    private LinearLayout ll_no_data;
    private RecyclerView rv_recommend;
    private MySubScriptionFragmentAdapter adapter;
    private MediaAdapter mediaAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("my_sub_scription_fragment"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (XRecyclerView) getView(view, Res.getWidgetID("recyclerView"));
        ll_no_data = (LinearLayout) getView(view, Res.getWidgetID("ll_no_data"));
        rv_recommend = (RecyclerView) getView(view, Res.getWidgetID("rv_recommend"));
        TextView tv_go = (TextView) getView(view, Res.getWidgetID("tv_go_subscribe"));
        ViewTool.setListviewStyleVertical(getActivity(), recyclerView);
        recyclerView.setLoadingMoreEnabled(false);
        adapter = new MySubScriptionFragmentAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        rv_recommend.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        mediaAdapter = new MediaAdapter(getActivity());
        rv_recommend.setAdapter(mediaAdapter);
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SubscriptionActivity.handler != null) {
                    SubscriptionActivity.handler.sendEmptyMessage(100);
                }
            }
        });
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
        initData();
    }

    private final BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("action", 0) == 114) {
                initData();
            }
        }
    };

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        super.onDestroyView();
    }

    private void initData() {
        HomBiz.getInstance().obtainAttention(getActivity(), new OnHttpRequestListListener<PubLishBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<PubLishBean> list) {
                if (getActivity() == null) {
                    return;
                }
                recyclerView.refreshComplete();
                adapter.setData(list);
                boolean empty = list == null || list.isEmpty();
                ll_no_data.setVisibility(empty ? View.VISIBLE : View.GONE);
                if (empty) {
                    HomBiz.getInstance().obtainPublishList(getActivity(), new OnHttpRequestListListener<PubLishBean>() {
                        @Override
                        public void onResult(int code, String msg, ArrayList<PubLishBean> list) {
                            if (getActivity() != null && list != null) {
                                mediaAdapter.setData(list);
                            }
                        }
                    });
                }
            }
        });
    }
}
