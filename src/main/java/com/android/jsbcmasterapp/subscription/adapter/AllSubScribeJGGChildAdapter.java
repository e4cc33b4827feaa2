/*
 * Binds one publisher cell in the grid: avatar, title and a subscribe toggle. refreshUi draws the
 * toggle from isSubscribe through initSubscribe and sets two click handlers. One opens
 * LocalMatrixDetailActivity for the publisher; the other toggles the subscription. The toggle
 * first checks network and login, then calls subscribe or unSubscribe. Each sends a request and,
 * only on code 200, flips isSubscribe on the shared bean, redraws, refreshes this adapter and
 * sends a local broadcast with action 114.
 */
package com.android.jsbcmasterapp.subscription.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import com.android.jsbcmasterapp.view.baseview.CImageView;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AllSubScribeJGGChildAdapter extends BaseViewHolderAdapter {

    /**
     * Set directly by AllSubScribeJGGAdapter, which assigns its channel's list and then calls
     * notifyDataSetChanged. A null list shows no cells.
     */
    public List<PubLishBean> itemLists;

    public AllSubScribeJGGChildAdapter(Context context){
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubScribeHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("all_sub_scription_jgg_adapter_item"), null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Expects itemLists to be non-null and long enough for every position that getItemCount
        // reported.
        holder.refreshUi(position,itemLists.get(position));
    }

    @Override
    public int getItemCount() {
        return itemLists == null ? 0 : itemLists.size();
    }

    private class SubScribeHolder extends BaseViewHolder{

        public SubScribeHolder(Context context,View view){
            super(context,view);
            imageView = view.findViewById(Res.getWidgetID("iv_header"));
            ctvTitle = view.findViewById(Res.getWidgetID("ctv_title"));
            linearSubscribe = view.findViewById(Res.getWidgetID("linear_sub_scribe"));
            ctvSubText = view.findViewById(Res.getWidgetID("ctv_subscribe"));
            civAddSubscribe = view.findViewById(Res.getWidgetID("civ_subscribe"));
            linear_all_sub_scribe = view.findViewById(Res.getWidgetID("linear_all_sub_scribe"));
        }

        private ItemColorFilterImageView imageView;
        private CTextView ctvTitle;
        private LinearLayout linearSubscribe;
        private CTextView ctvSubText;
        private CImageView civAddSubscribe;
        private LinearLayout linear_all_sub_scribe;

        @Override
        public void refreshUi(int position, BaseBean baseBean) {
            // A bean of any other type leaves the cell and its old click handlers untouched.
            if (baseBean instanceof PubLishBean){
                final PubLishBean pubLishBean = (PubLishBean) baseBean;
                // Drawn from the bean on every bind, so a recycled cell never keeps the previous
                // publisher's button state.
                initSubscribe(pubLishBean.isSubscribe);
                ctvTitle.setText(pubLishBean.title);
                ImageLoader.getInstance().displayImage(pubLishBean.photo,imageView, MyApplication.initDisplayImageOptions(context));

                // Both listeners are replaced on each bind and capture the bean of this position,
                // so a recycled cell acts on its current publisher.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(context, LocalMatrixDetailActivity.class).putExtra("extraId",pubLishBean.publisherId));
                    }
                });

                linear_all_sub_scribe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A network state of 0 stops here with the no-network toast and sends no
                        // request.
                        if (NetTools.getInstance().getNetworkState(context) == 0) {
                            ToastUtils.showToast(context, Res.getString("no_net"));
                            return;
                        }
                        // When Configs.isLogin(context, 0) returns false, nothing is sent from
                        // here.
                        if (Configs.isLogin(context, 0)) {
                            // Only 1 counts as subscribed. Any other value, such as 0, takes the
                            // subscribe path.
                            if (pubLishBean.isSubscribe == 1) {
                                unSubscribe(pubLishBean);
                            }else {
                                subscribe(pubLishBean);
                            }
                        }
                    }
                });

            }
        }

        /**
         * Type 1 draws the filled "subscribe_yes" state and hides the add icon. Any other value
         * draws the white, outlined "subscribe_no" state. The background of linearSubscribe must
         * be a GradientDrawable, or the cast throws; it is mutated so each cell keeps its own colour.
         */
        public void initSubscribe (int type){
            int sub_color = AppSettingConfig.getSelectedTextColorNoTheme();
            civAddSubscribe.setColorFilter(sub_color);
            if (type == 1) {
                civAddSubscribe.setVisibility(View.GONE);
                ctvSubText.setText(Res.getStringID("subscribe_yes"));
                ctvSubText.setTextColor(Color.WHITE);
                GradientDrawable bgShape = (GradientDrawable) linearSubscribe.getBackground().mutate();
                bgShape.setColor(sub_color);
            } else {
                civAddSubscribe.setVisibility(View.VISIBLE);
                ctvSubText.setText(Res.getStringID("subscribe_no"));
                ctvSubText.setTextColor(sub_color);
                GradientDrawable bgShape = (GradientDrawable) linearSubscribe.getBackground().mutate();
                bgShape.setColor(Color.WHITE);
                bgShape.setStroke(1, sub_color);
            }
        }

        public void subscribe(final PubLishBean pubLishBean){
            // Passes the publisher id and 1 to HomBiz.collection. Local state changes only after
            // the callback reports code 200.
            HomBiz.getInstance().collection(context, pubLishBean.publisherId, 1, new OnHttpRequestListener<BaseBean>() {

                @Override
                public void onResult(int code, String msg, BaseBean resultBean) {
                    // Any other code leaves isSubscribe and the button as they were, with no
                    // message.
                    if (code == 200) {
                        pubLishBean.isSubscribe =1;
                        initSubscribe(pubLishBean.isSubscribe);
                        // initSubscribe redraws this holder at once. notifyDataSetChanged then
                        // rebinds every cell of this grid from the updated beans.
                        notifyDataSetChanged();
                        // Sent only after a success, with action 114 on the app's local broadcast
                        // action string, so registered receivers elsewhere can refresh.
                        LocalBroadcastManager.getInstance(context).sendBroadcast((new Intent("com.android.jsbcmasterapp.localbroadcast_action")).putExtra("action", 114));
                    }
                }
            });
        }

        public void unSubscribe(final PubLishBean pubLishBean){
            // deleteRecord takes a list of ids, so the single publisher id is wrapped in a
            // one-element list and sent with record type 3.
            ArrayList<String> ids = new ArrayList<>();
            ids.add(pubLishBean.publisherId);
            MeBiz.getInstance().deleteRecord(context, 3, ids, new OnHttpRequestListener<BaseBean>() {

                @Override
                public void onResult(int code, String msg, BaseBean resultBean) {
                    if (code == 200) {
                        // Mirrors subscribe: 0 is written back to the shared bean, which
                        // AllSubScribeJGGAdapter's channel list also holds.
                        pubLishBean.isSubscribe =0 ;
                        initSubscribe(pubLishBean.isSubscribe);
                        notifyDataSetChanged();
                        LocalBroadcastManager.getInstance(context).sendBroadcast((new Intent("com.android.jsbcmasterapp.localbroadcast_action")).putExtra("action", 114));
                    }
                }
            });

        }
    }
}
