/*
 * Shows a list of NewsListBean items, each in a LeftTwoColumnRightImageHolder built from the
 * item_left_two_colum_right_image layout. The constructor keeps the list reference,
 * onCreateViewHolder inflates and flags each row, and onBindViewHolder hands the item at the bound
 * position to the holder's onUpdateUi.
 */
package com.android.jsbcmasterapp.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.core.holder.LeftTwoColumnRightImageHolder;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;

public class LeftTwoColumnRightImageAdapter extends BaseViewHolderAdapter {
    private ArrayList<NewsListBean> list;

    public LeftTwoColumnRightImageAdapter(Context context, ArrayList<NewsListBean> list) {
        super(context);
        this.list = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new LeftTwoColumnRightImageHolder(context,
                View.inflate(context, Res.getLayoutID("item_left_two_colum_right_image"), null));
        // Every holder this adapter creates is marked as a grid item before it is returned.
        holder.isGridView = true;
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onUpdateUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so no position is bound and list.get is not reached.
        return list == null ? 0 : list.size();
    }
}
