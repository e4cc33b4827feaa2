/*
 * Lists Pois search results as address rows. A subclass supplies setLocation, which receives the
 * address of the row the user taps. setData swaps in a new result list and redraws.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.search.Pois;

import java.util.ArrayList;

public abstract class LocationAdapter extends BaseViewHolderAdapter {
    public ArrayList<Pois> list;

    public LocationAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, so it takes the
        // RecyclerView's layout params.
        return new ViewHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_comm_location"), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        final Pois bean= list.get(position);
        holder.onUpdateUi(position,bean);
        // A new listener is set on every bind, so a recycled row reports the address of the item
        // it currently shows. A holder without an itemView gets text but no click handling.
        if(holder.itemView!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   setLocation(bean.address);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    public class ViewHolder extends BaseViewHolder{
        public TextView tv_address;
        public View itemView;

        public ViewHolder(Context context, View view) {
            super(context, view);
            itemView = view;
            tv_address = (TextView) getView(view, Res.getWidgetID("tv_address"));
        }

        @Override
        public void refreshUi(int i, BaseBean object) {
            Pois bean = (Pois) object;
            tv_address.setText(bean.address);
        }
    }

    /**
     * Called with the tapped row's address.
     */
    public abstract void setLocation(String address);

    /**
     * Keeps the list by reference; null shows an empty list.
     */
    public void setData(ArrayList<Pois> pois){
        list = pois;
        notifyDataSetChanged();
    }
}
