/*
 * Lists one article's comments and loads them page by page. The fragment and its
 * CommentListAdapter share one list. Pull to refresh and a reload after a deleted comment both
 * fetch page 1 and replace the list. Load more fetches the page after the last one that returned
 * items and appends to the list.
 */
package com.android.jsbcmasterapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.CommentListAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * All comments of one article (CommentListActivity), 10 per page, with pull to refresh and load
 * more. A deleted comment reloads the list.
 */
public class CommentListFragment extends BaseFragment implements XRecyclerView.LoadingListener, CommentListAdapter.OnUpdateListener {
    private String globalId;
    private XRecyclerView rlv_comment;
    private View ll_no_data;
    private CommentListAdapter adapter;
    /**
     * The adapter is handed this same list object, so changing it here and calling
     * notifyDataSetChanged is how new rows reach the screen.
     */
    private ArrayList<CommentBean> list = new ArrayList<>();
    /**
     * The last page that returned items. It advances only after a non-empty answer, so a load more
     * that gets nothing asks for the same page again next time.
     */
    private int pageIndex = 1;

    public CommentListFragment() {
    }

    /**
     * The id goes into the arguments Bundle, which the framework restores when it recreates the
     * fragment through the empty constructor.
     */
    public CommentListFragment(String globalId) {
        Bundle args = new Bundle();
        args.putString("globalId", globalId);
        setArguments(args);
    }

    @Override
    protected int getLayoutId() {
        // The title bar view is added while the layout id is requested. The text is set only when
        // tv_title exists.
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        if (tv_title != null) {
            tv_title.setText("评论");
        }
        return Res.getLayoutID("fragment_comment_list");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        globalId = getArguments() == null ? null : getArguments().getString("globalId");
        rlv_comment = view.findViewById(Res.getWidgetID("rlv_comment"));
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        rlv_comment.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CommentListAdapter(getActivity());
        adapter.globalId = globalId;
        adapter.updateListener = this;
        adapter.list = list;
        rlv_comment.setAdapter(adapter);
        rlv_comment.setLoadingListener(this);
        load(false);
    }

    private void load(final boolean isMore) {
        // A refresh always asks for page 1. A load more asks for pageIndex + 1, for example page 3
        // after pages 1 and 2 returned items.
        final int page = isMore ? pageIndex + 1 : 1;
        HomBiz.getInstance().commentList(getActivity(), globalId, page, 0, new OnHttpRequestListListener<CommentBean>() {
            @Override
            public void onResult(int code, String message, ArrayList<CommentBean> data) {
                // The answer can arrive after the fragment has left its activity, and then it is
                // dropped.
                if (getActivity() == null) return;
                if (isMore) {
                    rlv_comment.loadMoreComplete();
                } else {
                    rlv_comment.refreshComplete();
                    // The old comments are cleared only when the refresh returned a list, so a
                    // failed refresh keeps what is already shown.
                    if (data != null) list.clear();
                }
                if (data != null && !data.isEmpty()) {
                    pageIndex = page;
                    list.addAll(data);
                }
                ll_no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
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

    @Override
    public void update() {
        load(false);
    }
}
