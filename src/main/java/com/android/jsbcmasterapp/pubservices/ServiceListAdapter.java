/*
 * Binds a list of PublicServiceBean entries to item_service rows showing an icon and title. One
 * click handler per row, shared by the icon, the name and the row itself, passes the bean to an
 * optional ItemClickListener.
 */
package com.android.jsbcmasterapp.pubservices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

import java.util.List;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.VH> {
    private List<PublicServiceBean> mData;
    private ItemClickListener mItemCLickListener;
    private Context context;


    public ServiceListAdapter(Context context, List<PublicServiceBean> mData) {
        this.mData = mData;
        this.context = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service, null, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        final PublicServiceBean serviceBean = mData.get(position);
        // A null entry binds nothing, so a recycled holder keeps the previous row's image, text
        // and click handler.
        if (serviceBean != null) {

            NewsHolderUtil.showImage(context, holder.mIconView, serviceBean, true);
            holder.mServiceName.setText(serviceBean.title);
            // The listener is read at click time, so setting it after binding still takes effect.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemCLickListener != null) {
                        mItemCLickListener.onClick(v, serviceBean);
                    }
                }
            };
            holder.mIconView.setOnClickListener(onClickListener);
            holder.mServiceName.setOnClickListener(onClickListener);
            holder.itemView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mData == null ? 0 : mData.size();
    }

    public void setItemCLickListener(ItemClickListener itemCLickListener) {
        mItemCLickListener = itemCLickListener;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the rows to refresh.
     */
    public void setData(List<PublicServiceBean> data) {
        mData = data;
    }


    static class VH extends RecyclerView.ViewHolder {
        ItemColorFilterImageView mIconView;
        TextView mServiceName;

        public VH(@NonNull View itemView) {
            super(itemView);
            mIconView = itemView.findViewById(R.id.service_icon);
            mServiceName = itemView.findViewById(R.id.service_name);
        }
    }

    /**
     * The callback receives NewsListBean; passing a PublicServiceBean compiles because
     * PublicServiceBean must be a subtype of it.
     */
    public interface ItemClickListener {
        void onClick(View view, NewsListBean newsBean);
    }
}
