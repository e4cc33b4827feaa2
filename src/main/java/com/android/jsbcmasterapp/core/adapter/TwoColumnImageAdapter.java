/*
 * Presents NewsListBean items as TwoColumnGridImageHolder cells from the item_gridview_image
 * layout. onCreateViewHolder builds each holder and flags it as a grid cell, onBindViewHolder
 * passes the item at the bound position to onUpdateUi, and getItemCount reports zero for a null
 * list.
 */
package com.android.jsbcmasterapp.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.core.holder.TwoColumnGridImageHolder;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;

/**
 * 双列宫格类型
 */
public class TwoColumnImageAdapter extends BaseViewHolderAdapter {
    /**
     * Kept by reference, not copied, so the adapter reads whatever the caller's list holds at bind
     * time.
     */
    private ArrayList<NewsListBean> list;

    public TwoColumnImageAdapter(Context context, ArrayList<NewsListBean> list) {
        super(context);
        this.list = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new TwoColumnGridImageHolder(context,
                View.inflate(context, Res.getLayoutID("item_gridview_image"), null));
        holder.isGridView = true;
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onUpdateUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
