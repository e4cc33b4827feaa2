/*
 * Shows publisher cover images in a list of at most ten entries. Tapping an entry opens
 * LocalMatrixDetailActivity for that publisher. setData swaps in the caller's list and refreshes
 * the list; getItemCount decides how many positions exist. onCreateViewHolder inflates
 * media_holder_item into a PressHolder, and onBindViewHolder hands it the bean at its position.
 * The holder's refreshUi then loads the photo and sets the click target.
 */
package com.android.jsbcmasterapp.subscription.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MediaAdapter extends BaseViewHolderAdapter {

/**
 * Held by reference exactly as passed to setData, not copied; null means there are no items.
 */
public  List<PubLishBean> list;

    public MediaAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View view = View.inflate(context, Res.getLayoutID("media_holder_item"), null);
        return new PressHolder(context, view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, final int i) {
        // Reads list by position without checks, so it relies on positions staying below
        // getItemCount, which is 0 while list is null.
        baseViewHolder.onUpdateUi(i, list.get(i));
    }

    /**
     * Worked cases: a list of 14 beans gives 10 rows, a list of 3 gives 3, and a null list gives
     * 0.
     */
    @Override
    public int getItemCount() {
        // at most 10 items are shown
        int size = list==null?0:list.size()<10?list.size():10;
        return size;
    }



    public void setData(List<PubLishBean> list){
        this.list=list;
        // Makes the adapter re-read getItemCount and rebind the visible rows from the new list.
        notifyDataSetChanged();
    }

    public class PressHolder extends BaseViewHolder {
        public View itemView;
        private ImageView image_press;

        public PressHolder(Context context, View itemView) {
            super(context, itemView);
            image_press= (ImageView) itemView.findViewById(Res.getWidgetID("image_press"));
            this.itemView = itemView;
        }

        @Override
        public void refreshUi(int i, BaseBean contentBean) {
            // The cast assumes each bound bean is a PubLishBean; any other BaseBean subtype throws
            // ClassCastException here.
            final PubLishBean presslistBean= (PubLishBean) contentBean;
            DisplayImageOptions options= MyApplication.initDisplayImageOptions(context);
            ImageLoader.getInstance().displayImage(presslistBean.photo,image_press,options);
            // The listener is set again on every bind and captures this bean. A recycled row
            // therefore opens the publisher it now shows, passed as the "extraId" extra.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, LocalMatrixDetailActivity.class).putExtra("extraId",presslistBean.publisherId));
                }
            });
        }
    }

}
