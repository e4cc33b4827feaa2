package com.android.jsbcmasterapp.pubservices.holders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * Row holder that hosts a ready-made ServiceItemView (one service group) in its container.
 */
public class ServiceHolders extends ServiceBaseHolder {

    public ServiceHolders(Context context, @NonNull View itemView) {
        super(context, itemView);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setItemData(BaseBean baseBean, int position) {
    }

    @Override
    public void setItemData(BaseBean baseBean, int width, int position) {
    }

    @Override
    public void setItemData(View view, int position) {
        ViewGroup container = (ViewGroup) itemView;
        if (view.getParent() == container) {
            return;
        }
        // The same group views are bound again on recycle: detach from the old row first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
