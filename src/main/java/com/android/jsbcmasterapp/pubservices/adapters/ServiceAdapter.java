/*
 * Shows a capped grid of service items (NewsListBean) and can switch them into an edit mode. The
 * mainBody flag picks one of two holder types. The isEdit and isMyApp flags and the listener are
 * copied onto each holder as it is bound, so flag changes show only after a notify. addItemEdit
 * and removeAddItem keep at most one trailing placeholder item, marked by articleType -1, and
 * every mutator ends with a notify.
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
import com.android.jsbcmasterapp.pubservices.holders.ServiceHolders;
import com.android.jsbcmasterapp.pubservices.holders.ServiceTypeHolders;
import com.android.jsbcmasterapp.pubservices.interfaces.OnItemAddOrRemoveListener;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceBaseHolder> {


    /**
     * Backing list, also written directly by callers. getItemCount never shows more than maxSize
     * rows of it.
     */
    public List<NewsListBean> datas;
    private OnItemAddOrRemoveListener listener;
    private boolean isEdit = false;
    public boolean mainBody = false;
    public boolean isMyApp = false;
    public int maxSize = 5;
    private Context mContext;
    private List<ServiceBaseHolder> holders = new ArrayList<>();

    public ServiceAdapter(Context mContext, boolean Main) {
        this.mainBody = Main;
        this.mContext = mContext;
    }


    @NonNull
    @Override
    public ServiceBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored. The whole adapter uses ServiceHolders or ServiceTypeHolders
        // depending on the constructor flag.
        if (mainBody) {
            return new ServiceHolders(mContext, LayoutInflater.from(mContext).inflate(Res.getLayoutID("layout_service_view"), null));
        }
        return new ServiceTypeHolders(mContext, LayoutInflater.from(mContext).inflate(Res.getLayoutID("layout_service_type_item"), null));
    }


    @Override
    public void onBindViewHolder(@NonNull ServiceBaseHolder holder, int position) {
        // The flags are copied on each bind because holders are recycled. That is why setEdit must
        // call notifyDataSetChanged for rebinding to spread the new mode.
        holder.isEdit = isEdit;
        holder.isMyApp = isMyApp;
        if (listener != null) {
            holder.setListener(listener);
        }
        // The holder receives the full list size, not the capped count. With 8 items and maxSize
        // 5, the size passed is 8.
        holder.setItemData(datas.get(position), position, datas.size());
    }


    @Override
    public int getItemCount() {
        //默认每次能展示的最大item数为5
        return datas == null ? 0 : Math.min(datas.size(), maxSize);
    }

    /**
     * Unlike the other setters, this does not notify, so a new cap takes effect only at the next
     * refresh.
     */
    public void setMaxSize(int size){
        this.maxSize = size;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setDatas(List<NewsListBean> datas) {
        // The fresh list is overwritten at once by the argument, so passing null leaves datas null
        // and zero rows.
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addNewItem(NewsListBean data) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        datas.add(data);
        notifyDataSetChanged();
    }

    public void removeItem(NewsListBean data) {
        if (datas != null) {
            datas.remove(data);
            notifyDataSetChanged();
        }
    }

    public void addItemEdit() {
        if (datas == null) {
            datas = new ArrayList<>();
        }

        // A placeholder is appended only if the tail is not already one: [A,B] becomes [A,B,P],
        // and a second call leaves it unchanged. With maxSize 5 and five real items, the
        // placeholder sits at index 5 and falls outside the count.
        if (datas.isEmpty() || datas.get(datas.size() - 1).articleType != -1) {
            NewsListBean bean = new NewsListBean();
            bean.articleType = -1;
            datas.add(bean);

            notifyDataSetChanged();
        }

    }

    public void removeAddItem() {
        if (datas == null || datas.isEmpty()) {
            return;
        }

        // Only a placeholder in the last position is removed. Real items are never touched here.
        if (datas.get(datas.size() - 1).articleType == -1) {
            datas.remove(datas.size() - 1);
            notifyDataSetChanged();
        }
    }


    public void setListener(OnItemAddOrRemoveListener listener) {
        this.listener = listener;
    }
}
