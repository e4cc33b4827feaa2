/*
 * Binds a list of NewsListBean items to TwoColumnGridHolder cells inflated from item_gridview, the
 * same layout SectionGridAdapter uses but without a count argument. Each bound position passes its
 * item to the holder's onUpdateUi, and a null list shows no cells.
 */
package com.android.jsbcmasterapp.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.core.holder.TwoColumnGridHolder;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;

public class TwoColumnAdapter extends BaseViewHolderAdapter {
    private ArrayList<NewsListBean> list;

    public TwoColumnAdapter(Context context, ArrayList<NewsListBean> list) {
        super(context);
        this.list = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new TwoColumnGridHolder(context,
                View.inflate(context, Res.getLayoutID("item_gridview"), null));
        // Each holder is flagged as a grid cell.
        holder.isGridView = true;
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onUpdateUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // Zero for a null list.
        return list == null ? 0 : list.size();
    }
}
