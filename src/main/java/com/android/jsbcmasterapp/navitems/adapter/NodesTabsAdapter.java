/*
 * Feeds a list of channel tabs to a RecyclerView and keeps one of them marked as selected. A tap
 * inside a NodesTabsViewHolder reports its position back here. The adapter stores that position in
 * selectIndex, rebinds every row so the old tab loses its highlight, and then passes the index on
 * to nodeTabSelectListener.
 */
package com.android.jsbcmasterapp.navitems.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.ChannelItem;

import java.util.List;

public class NodesTabsAdapter extends BaseViewHolderAdapter {
    Context context;

    public NodesTabsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Starts at 0, so the first tab is highlighted until another one is tapped.
     */
    public int selectIndex;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NodesTabsViewHolder(context, View.inflate(context, Res.getLayoutID("nodes_tabs_item"), null), new NodesTabsViewHolder.OnNodeTabSelectListener() {
            @Override
            public void onNodeTabSelect(int selectIndex) {
                NodesTabsAdapter.this.selectIndex = selectIndex;
                notifyDataSetChanged();
                if (nodeTabSelectListener != null) {
                    nodeTabSelectListener.onNodeTabSelect(selectIndex);
                }
            }
        });
    }

    public List<ChannelItem> list;

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((NodesTabsViewHolder) holder).refreshUi(position, list.get(position), selectIndex);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before the list is set.
        return list == null ? 0 : list.size();
    }

    public NodesTabsViewHolder.OnNodeTabSelectListener nodeTabSelectListener;

}
