/*
 * Turns a list of NewsListBean items into SectionGridHolder cells inflated from the item_gridview
 * layout, and passes the same count to every holder it creates. Items are bound by position
 * through onUpdateUi, and a null list is shown as empty.
 */
package com.android.jsbcmasterapp.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.core.holder.SectionGridHolder;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;

/**
 * 分区宫格 grid
 */
public class SectionGridAdapter extends BaseViewHolderAdapter {
    private ArrayList<NewsListBean> list;
    /**
     * Stored once and handed unchanged to each SectionGridHolder, which decides what it means.
     */
    private int count;

    public SectionGridAdapter(Context context, ArrayList<NewsListBean> list, int count) {
        super(context);
        this.list = list;
        this.count = count;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new SectionGridHolder(context,
                View.inflate(context, Res.getLayoutID("item_gridview"), null),count);
        // Holders are marked as grid items before the list receives them.
        holder.isGridView = true;
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onUpdateUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // Uses the list size, with zero for a null list.
        return list == null ? 0 : list.size();
    }
}
