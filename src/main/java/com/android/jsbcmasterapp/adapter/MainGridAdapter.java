/*
 * Shows NewsListBean items in a grid. The constructor's isGridView picks MainGridHolder or
 * MainStaggeredGridHolder, both built from the item_gridview layout by ViewHolderUtils. Each bind
 * passes the item at that position to the holder. The list is set only in the constructor.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.jsbcmasterapp.adapter.holder.ViewHolderUtils;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;

public class MainGridAdapter extends BaseViewHolderAdapter {

    private ArrayList<NewsListBean> list;
    private boolean isGridView;
    ViewHolderUtils viewHolderUtils = new ViewHolderUtils();

    public MainGridAdapter(Context context,ArrayList<NewsListBean> list,boolean isGridView) {
        super(context);
        this.list = list;
        this.isGridView = isGridView;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        // Only the holder class differs between the two branches; the layout name is the same.
        if(isGridView){
            baseViewHolder = viewHolderUtils.initViewHolder(context,"MainGridHolder","item_gridview");
        }else {
            baseViewHolder = viewHolderUtils.initViewHolder(context,"MainStaggeredGridHolder","item_gridview");
        }
        // Every holder is flagged as a grid holder, whichever class was chosen.
        baseViewHolder.isGridView = true;
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder,final int position) {
        baseViewHolder.onUpdateUi(position,list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list==null?0:list.size();
    }
}
