/*
 * Shows one row per channel bean: a title and a four-column grid of publisher cells driven by
 * AllSubScribeJGGChildAdapter. setData replaces the list and redraws it. Each holder keeps its own
 * child adapter and hands it the channel's publisher list when bound.
 */
package com.android.jsbcmasterapp.subscription.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.subscription.model.PublishChannelBean;
import com.android.jsbcmasterapp.view.baseview.CTextView;

import java.util.List;

public class AllSubScribeJGGAdapter extends BaseViewHolderAdapter{

    public List<PublishChannelBean> itemLists;

    public AllSubScribeJGGAdapter(Context context){
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SubScribeHolder(context,View.inflate(context, Res.getLayoutID("all_sub_scription_jgg_item"), null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        baseViewHolder.refreshUi(i,itemLists.get(i));
    }

    @Override
    public int getItemCount() {
        return itemLists == null ? 0 : itemLists.size();
    }

    /**
     * Keeps the caller's list reference rather than a copy, then refreshes every row.
     */
    public void setData(List<PublishChannelBean> itemLists){
        this.itemLists = itemLists;
        notifyDataSetChanged();
    }

    private class SubScribeHolder extends BaseViewHolder{

        public SubScribeHolder(Context context,View view){
            super(context,view);
            ctvTitle = view.findViewById(Res.getWidgetID("ctv_title"));
            recyclerView = view.findViewById(Res.getWidgetID("rlv_subscribe"));
            // Each row gets its own child adapter and grid. They are created once per holder and
            // reused whenever the holder is rebound.
            childAdapter = new AllSubScribeJGGChildAdapter(context);
            recyclerView.setLayoutManager(new GridLayoutManager(context,4));
            recyclerView.setAdapter(childAdapter);
        }

        private CTextView ctvTitle;
        private RecyclerView recyclerView;
        private AllSubScribeJGGChildAdapter childAdapter;
        @Override
        public void refreshUi(int position, BaseBean baseBean) {
            // A bean of any other type leaves the row showing whatever it was last bound to.
            if (baseBean instanceof PublishChannelBean){
                PublishChannelBean bean = (PublishChannelBean) baseBean;
                ctvTitle.setText(bean.title);
                // The child gets the same list object, so subscription changes the child makes to
                // its beans are also seen through this channel bean.
                childAdapter.itemLists = bean.itemLists;
                childAdapter.notifyDataSetChanged();
            }
        }
    }
}
