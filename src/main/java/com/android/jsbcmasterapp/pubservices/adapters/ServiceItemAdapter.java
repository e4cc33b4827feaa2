/*
 * Shows a capped list of ServiceItemView entries, each bound through a ServiceHolders holder with
 * only its item and position. setDatas and setMaxSize each trigger a full refresh. The edit flag,
 * mainBody, isMyApp and listener are stored but play no part in creating or binding rows.
 */
package com.android.jsbcmasterapp.pubservices.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.pubservices.holders.ServiceBaseHolder;
import com.android.jsbcmasterapp.pubservices.holders.ServiceHolders;
import com.android.jsbcmasterapp.pubservices.interfaces.OnItemAddOrRemoveListener;
import com.android.jsbcmasterapp.pubservices.views.ServiceItemView;

import java.util.List;

public class ServiceItemAdapter extends RecyclerView.Adapter<ServiceBaseHolder> {


    private List<ServiceItemView> datas;
    private OnItemAddOrRemoveListener listener;
    private boolean isEdit = false;
    public boolean mainBody = false;
    public boolean isMyApp = false;
    public int maxSize = 5;
    private Context mContext;

    public ServiceItemAdapter(Context mContext, boolean Main) {
        this.mainBody = Main;
        this.mContext = mContext;
    }


    @NonNull
    @Override
    public ServiceBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout and holder type for every row, whatever the constructor flag.
        return new ServiceHolders(mContext, LayoutInflater.from(mContext).inflate(Res.getLayoutID("layout_service_item"), null));
    }


    @Override
    public void onBindViewHolder(@NonNull ServiceBaseHolder holder, int position) {
        // Uses the two-argument setItemData. Unlike ServiceAdapter, no edit flag or listener is
        // copied to the holder here.
        holder.setItemData(datas.get(position), position);
    }


    @Override
    public int getItemCount() {
        //默认每次能展示的最大item数为5
        return datas == null ? 0 : Math.min(datas.size(), maxSize);
    }

    /**
     * Notifies so the new cap applies at once. With 8 items, max 5 shows 5 rows, and then
     * setMaxSize(10) shows all 8.
     */
    public void setMaxSize(int max) {
        this.maxSize = max;
        notifyDataSetChanged();
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setDatas(List<ServiceItemView> datas) {
        // The list is kept by reference. Null yields zero rows.
        this.datas = datas;
        notifyDataSetChanged();
    }


    public void setListener(OnItemAddOrRemoveListener listener) {
        this.listener = listener;
    }
}
