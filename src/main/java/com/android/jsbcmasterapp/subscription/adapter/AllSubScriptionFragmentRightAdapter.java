/*
 * Lists publishers as rows with avatar, title, summary and either a subscribed label or an add
 * button. refreshUi picks which of the two is visible from isSubscribe, tints it with the selected
 * text colour and binds three click handlers. The row opens LocalMatrixDetailActivity, the add
 * button subscribes through HomBiz.collection, and the subscribed label unsubscribes through
 * MeBiz.deleteRecord. Both requests check network and login first and change state only on code
 * 200. On success they flip isSubscribe, swap the two views, refresh the whole list and send a
 * local broadcast with action 114.
 */
package com.android.jsbcmasterapp.subscription.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AllSubScriptionFragmentRightAdapter extends BaseViewHolderAdapter {
    /**
     * Replaced by setData; null gives an empty list.
     */
    public List<PubLishBean> itemLists;
    public List<PubLishBean> userlist;


    public OnItemClickListener onItemClickListener;

    public AllSubScriptionFragmentRightAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AllSubScriptionHolder(context, View.inflate(context, Res.getLayoutID("all_sub_scription_adapter_item"), null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Binding goes through the base holder's onUpdateUi, passing the position and the bean.
        holder.onUpdateUi(position,itemLists.get(position));
    }

    @Override
    public int getItemCount() {
        return itemLists == null ? 0 : itemLists.size();
    }

    public void setData(List<PubLishBean> itemLists){
        this.itemLists = itemLists;
        notifyDataSetChanged();
    }

    public class AllSubScriptionHolder extends BaseViewHolder {
        /**
         * Holds the inflated row root passed to the constructor. The clickable row area is the
         * separate itemview child found by id.
         */
        public View itemView;
        public AllSubScriptionHolder(Context context, View itemView) {
            super(context,itemView);
            this.itemView = itemView;
            //itemview
            itemview  = getView(itemView, Res.getWidgetID("itemview"));
            //头像
            image_public = getView(itemView, Res.getWidgetID("image_public"));
            tv_title = getView(itemView, Res.getWidgetID("tv_title"));
            tv_sub = getView(itemView, Res.getWidgetID("tv_sub"));
            ll_public = getView(itemView, Res.getWidgetID("ll_public"));
            tv_have_public = getView(itemView, Res.getWidgetID("tv_have_public"));
            tv_public = getView(itemView, Res.getWidgetID("tv_public"));
            tv_add = getView(itemView, Res.getWidgetID("tv_add"));


        }


        private View itemview;
        private ItemColorFilterImageView image_public;
        private TextView tv_title;
        private TextView tv_sub;

        private LinearLayout ll_public;

        private TextView tv_have_public;
        public TextView tv_public;

        public TextView tv_add;

        @Override
        public void refreshUi(int position, BaseBean baseBean) {
            // The cast is unchecked, so a bean of another type throws ClassCastException here
            // instead of being skipped.
            final PubLishBean bean = (PubLishBean)baseBean;
            int sub_color = AppSettingConfig.getSelectedTextColorNoTheme();
            // Only 1 shows the subscribed label. For example, 0 shows the add button with a white
            // fill and a one-pixel stroke in the selected colour.
            if (bean.isSubscribe==1){
                tv_have_public.setVisibility(View.VISIBLE);
                ll_public.setVisibility(View.GONE);
                // The backgrounds of both tv_have_public and ll_public must be GradientDrawables,
                // or these casts throw.
                GradientDrawable bgShape = (GradientDrawable) tv_have_public.getBackground();
                bgShape.setColor(sub_color);
            }else {
                tv_have_public.setVisibility(View.GONE);
                ll_public.setVisibility(View.VISIBLE);
                tv_public.setTextColor(sub_color);
                tv_add.setTextColor(sub_color);
                GradientDrawable bgShape = (GradientDrawable) ll_public.getBackground();
                bgShape.setColor(Color.WHITE);
                bgShape.setStroke(1, sub_color);
            }
            tv_title.setText(bean.title);
            tv_sub.setText(bean.summary);
            //表头照片
            ImageLoader.getInstance().
                    displayImage(bean.photo, image_public, MyApplication.initDisplayImageOptions(context));

            // All three listeners are set again on every bind and each captures this bean, so a
            // recycled row acts on its current publisher.
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, LocalMatrixDetailActivity.class).putExtra("extraId",bean.publisherId));
                }
            });
            //添加
            ll_public.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A network state of 0 shows the no-network toast and sends nothing.
                    if (NetTools.getInstance().getNetworkState(context) == 0) {
                        ToastUtils.showToast(context, Res.getString("no_net"));
                        return;
                    }
                    // If Configs.isLogin(context, 0) returns false, no request is made from here.
                    if (Configs.isLogin(context, 0)) {
                        HomBiz.getInstance().collection(context,bean.publisherId,1, new OnHttpRequestListener<BaseBean>() {
                            @Override
                            public void onResult(int code, String msg, BaseBean resultBean) {
                                // The visibility swap shows the new state at once.
                                // notifyDataSetChanged then rebinds every row from the updated
                                // beans.
                                if (code==200){
                                    bean.isSubscribe=1;
                                    ll_public.setVisibility(View.GONE);
                                    tv_have_public.setVisibility(View.VISIBLE);
                                    notifyDataSetChanged();
                                    // Sent only after success, carrying action 114 on the app's
                                    // local broadcast action string.
                                    LocalBroadcastManager.getInstance(context).sendBroadcast((new Intent("com.android.jsbcmasterapp.localbroadcast_action")).putExtra("action", 114));
                                }
                            }
                        });
                    }

                }
            });
            //已添加
            tv_have_public.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetTools.getInstance().getNetworkState(context) == 0) {
                        ToastUtils.showToast(context, Res.getString("no_net"));
                        return;
                    }
                    if (Configs.isLogin(context, 0)) {
                        // deleteRecord takes a list of ids, so the single publisher id is wrapped
                        // in a list and sent with record type 3.
                        ArrayList<String>  ids=new ArrayList<>();
                        ids.add(bean.publisherId);
                        MeBiz.getInstance().deleteRecord(context, 3, ids, new OnHttpRequestListener<BaseBean>() {
                            @Override
                            public void onResult(int code, String msg, BaseBean resultBean) {
                                // Any other code leaves the label showing and the bean unchanged,
                                // with no message.
                                if (code == 200) {
                                    bean.isSubscribe=0;
                                    tv_have_public.setVisibility(View.GONE);
                                    ll_public.setVisibility(View.VISIBLE);
                                    notifyDataSetChanged();
                                    LocalBroadcastManager.getInstance(context).sendBroadcast((new Intent("com.android.jsbcmasterapp.localbroadcast_action")).putExtra("action", 114));
                                }
                            }
                        });
                    }

                }
            });
        }
    }

    // 回调接口
    public interface OnItemClickListener {
        /**
         * Callback shape for the public onItemClickListener field; it receives the tapped
         * publisher bean.
         */
        public void onItemClick(PubLishBean bean);
    }
}
