package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.model.home.CommentBean;

import java.util.List;

/**
 * The first comments of an article shown inline on its detail page (a non-scrolling ListView).
 * Rows are the comment-list rows of CommentListAdapter, with the same like, reply and thread
 * actions; the full list is CommentListActivity.
 */
public class CommentAdpater extends MyBaseAdapter {
    /** Shown rows at most; the page offers "more" beyond this. */
    private static final int MAX_SHOW = 3;
    public String globalId;
    public List<CommentBean> list;
    private CommentListAdapter rows;

    public CommentAdpater(Context context) {
        super(context);
        rows = new CommentListAdapter(context);
        rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return list == null ? 0 : Math.min(list.size(), MAX_SHOW);
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        rows.list = list;
        rows.globalId = globalId;
        BaseViewHolder holder = convertView == null ? null : (BaseViewHolder) convertView.getTag();
        if (holder == null) {
            holder = rows.onCreateViewHolder(parent, 0);
            holder.itemView.setTag(holder);
        }
        rows.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Closes an open comment thread (e.g. when the keyboard goes away). */
    public void disMissDialog() {
        if (rows.commentDialog != null && rows.commentDialog.isShowing()) {
            rows.commentDialog.dismiss();
        }
    }
}
