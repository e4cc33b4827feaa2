/*
 * Lists every NewsListBean passed to initData with no cap, one ServiceMoreVerticalHolder row each.
 * The showComing flag is handed to each holder as its isEdit value when the row is bound.
 */
package com.android.jsbcmasterapp.pubservices.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.pubservices.holders.ServiceBaseHolder;
import com.android.jsbcmasterapp.pubservices.holders.ServiceMoreVerticalHolder;

import java.util.List;

/**
 * 功能描述: 应用竖向列表adapter
 */
public class ServiceVerticalAdapter extends RecyclerView.Adapter<ServiceBaseHolder> {

    public List<NewsListBean> datas;
    private Context mContext;
    public int showType = 0;
    public boolean showComing = false;

    public ServiceVerticalAdapter(Context mContext, int showType) {
        this.mContext = mContext;
        this.showType = showType;
    }

    @NonNull
    @Override
    public ServiceBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Both branches inflate the same layout and holder, so showType currently makes no
        // difference to the rows.
        if (showType == 0) {
            return new ServiceMoreVerticalHolder(mContext, LayoutInflater.from(mContext).inflate(Res.getLayoutID("layout_service_v_item"), null));
        }
        return new ServiceMoreVerticalHolder(mContext, LayoutInflater.from(mContext).inflate(Res.getLayoutID("layout_service_v_item"), null));
    }


    @Override
    public void onBindViewHolder(@NonNull ServiceBaseHolder holder, int position) {
        // showComing is reused as the holder's isEdit field. PublicServiceTypeMoreFragment sets it
        // to true.
        holder.isEdit = showComing;
        holder.setItemData(datas.get(position), position);
    }


    @Override
    public int getItemCount() {
        // No maxSize cap here, unlike the other service adapters.
        return datas == null ? 0 : datas.size();
    }

    public void initData(List<NewsListBean> data) {

        // Keeps the caller's list by reference. PublicSearchServiceFragment passes the same
        // results list on every search, so each later change needs this call again to be drawn.
        datas = data;
        notifyDataSetChanged();

    }
}
