/*
 * Defines the shared base for service grid view holders. Subclasses bind a BaseBean through
 * setItemData, and read the public isEdit and isMyApp flags and the add-or-remove listener when
 * they bind or handle clicks; these are all set from outside the holder.
 */
package com.android.jsbcmasterapp.pubservices.holders;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.pubservices.interfaces.OnItemAddOrRemoveListener;

public abstract class ServiceBaseHolder extends RecyclerView.ViewHolder {

    public Context mContext;
    /**
     * Null until setListener is called.
     */
    public OnItemAddOrRemoveListener listener;

    public boolean isEdit = false;
    public boolean isMyApp = false;

    public ServiceBaseHolder(Context context, @NonNull View itemView) {
        super(itemView);
        mContext = context;

    }

    public abstract void setItemData(BaseBean baseBean, int position);

    public abstract void setItemData(BaseBean baseBean, int width, int position);

    public void setItemData(View itemView,int position){

    }

    public void setListener(OnItemAddOrRemoveListener listener) {
        this.listener = listener;
    }

    public void setEditChange(boolean isEdit) {

    }
}
