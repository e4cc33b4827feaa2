/*
 * Feeds a RecyclerView of NewsListBean items. Every row is a DailySelectionItemHolder that
 * ViewHolderUtils builds from the item_daily_selection layout, and each bind hands the item at
 * that position to the holder's refreshUi.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.adapter.holder.ViewHolderUtils;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;

public class DailySelectionAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    public ArrayList<NewsListBean> list;

    ViewHolderUtils viewHolderUtils = new ViewHolderUtils();

    public DailySelectionAdapter(Context context, ArrayList<NewsListBean> mDataList) {
        this.context=context;
        list=mDataList;
    }
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so all rows share one holder type.
        return viewHolderUtils.initViewHolder(context,"DailySelectionItemHolder","item_daily_selection");
    }

    @Override
    public void onBindViewHolder(final @NonNull BaseViewHolder holder,final int position) {
        holder.refreshUi(position,list.get(position));
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }
    /**
     * Replaces the list reference and redraws all rows; a null list shows nothing.
     */
    public void initData(ArrayList<NewsListBean> mDataList) {
        this.list = mDataList;
        notifyDataSetChanged();
    }
}
