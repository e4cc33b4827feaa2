/*
 * Lists subscribed publishers with title, summary and photo. Tapping a row opens
 * LocalMatrixDetailActivity for that publisher. Unlike MediaAdapter, every bean in the list gets a
 * row. setData stores the list and refreshes. Each bind passes the bean at that position to a
 * MySubScriptionHolder, which fills its three views and resets the row's click target.
 */
package com.android.jsbcmasterapp.subscription.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MySubScriptionFragmentAdapter extends BaseViewHolderAdapter {

/**
 * Kept by reference from setData; null counts as an empty list.
 */
public  List<PubLishBean> list;

    public MySubScriptionFragmentAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View view = View.inflate(context, Res.getLayoutID("my_sub_scription_adapter_item"), null);
        return new MySubScriptionHolder(context, view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, final int i) {
        // Indexes list directly; positions come from getItemCount, which is 0 while list is null.
        baseViewHolder.onUpdateUi(i, list.get(i));
    }

    @Override
    public int getItemCount() {
        // No cap: 7 beans give 7 rows, 25 beans give 25.
        return list==null?0:list.size();
    }



    public void setData(List<PubLishBean> list){
        this.list=list;
        // Makes getItemCount and all visible rows be read again from the new list.
        notifyDataSetChanged();


    }
    public class MySubScriptionHolder extends BaseViewHolder {
        public View itemView;
        private TextView tv_title;
        private TextView tv_sub;
        private ImageView image_public;
        public MySubScriptionHolder(Context context, View itemView) {
            super(context, itemView);
            this.itemView=itemView;
            // The three child views are looked up once per holder, so each bind only assigns
            // values.
            tv_title= (TextView) getView(itemView, Res.getWidgetID("tv_title"));
            tv_sub= (TextView) getView(itemView, Res.getWidgetID("tv_sub"));
            image_public= (ImageView) getView(itemView, Res.getWidgetID("image_public"));
        }

        @Override
        public void refreshUi(int i, BaseBean contentBean) {
            // Any bean that is not a PubLishBean throws ClassCastException at this cast.
            final PubLishBean pubLishBean= (PubLishBean) contentBean;
            tv_title.setText(pubLishBean.title);
            tv_sub.setText(pubLishBean.summary);
            ImageLoader.getInstance().displayImage(pubLishBean.photo,image_public,MyApplication.initDisplayImageOptions(context));
            // Replaced on every bind so the captured pubLishBean matches the row's current data;
            // publisherId is sent as the "extraId" extra.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, LocalMatrixDetailActivity.class).putExtra("extraId",pubLishBean.publisherId));
                }
            });
        }
    }

}
