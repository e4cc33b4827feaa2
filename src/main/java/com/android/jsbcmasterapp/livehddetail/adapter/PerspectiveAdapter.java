/*
 * Lists selectable streams, each with a thumbnail and a title, and marks the row at
 * selectedPosition with image_choose. Clicking a row reports its bean and position to the
 * ChangePerspectiveListener, then moves the mark there by redrawing all rows. While no listener is
 * set, clicks do nothing.
 */
package com.android.jsbcmasterapp.livehddetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.livevideo.FlowInfoBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class PerspectiveAdapter extends BaseViewHolderAdapter {
    public ChangePerspectiveListener changePerspectiveListener;
    /**
     * Index of the marked row; it starts at 0, so the first stream is marked before any click.
     */
    public int selectedPosition =0;
    /**
     * Kept by reference from the constructor; null gives zero rows.
     */
    List<FlowInfoBean> list;
    public PerspectiveAdapter(Context context,List<FlowInfoBean> datas) {
        super(context);
        this.list = datas;
    }
    /**
     * Clicks only report and move the selection after this has been called with a non-null
     * listener.
     */
    public void chooseListener(ChangePerspectiveListener listener){
        this.changePerspectiveListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return new PerspectiveHolder(context,View.inflate(context, Res.getLayoutID("item_perspective"),null),this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onUpdateUi(position,list.get(position));
    }

    @Override
    public int getItemCount() {
        return list ==null ? 0: list.size();
    }

    public  interface ChangePerspectiveListener{
        void changePerspective(FlowInfoBean bean,int position);
    }

    public class PerspectiveHolder extends BaseViewHolder{
        private ImageView iv_rec,image_choose;
        private TextView tv_name;
        private View live_around;
        private RelativeLayout view_around;

        public PerspectiveHolder(Context context, View itemView, final PerspectiveAdapter adapter){
            super(context,itemView);
            iv_rec = getView(itemView,Res.getWidgetID("iv_rec"));
            tv_name = getView(itemView,Res.getWidgetID("tv_name"));
            view_around = getView(itemView,Res.getWidgetID("view_around"));
            live_around = getView(itemView,Res.getWidgetID("live_around"));
            image_choose = getView(itemView,Res.getWidgetID("image_choose"));
        }

        @Override
        public void refreshUi(final int position,BaseBean data) {
            final FlowInfoBean flowBean = (FlowInfoBean) data;
            Glide.with(context).load(flowBean.liveImgHref).error(Res.getMipMapID("img_default")).placeholder(Res.getMipMapID("img_default")).into(iv_rec);
            tv_name.setText(flowBean.title);
            // The listener is re-created on every bind, so the captured bean and position always
            // match the row's current data.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(changePerspectiveListener !=null){
                        changePerspectiveListener.changePerspective(flowBean, position);
                        // The selection moves only after the listener has been told, and only when
                        // a listener exists.
                        selectedPosition = position;
                         notifyDataSetChanged();
                    }
                }
            });
            // Both branches set visibility, because a recycled holder keeps the previous row's
            // checkmark state.
            if(position == selectedPosition) {
                image_choose.setVisibility(View.VISIBLE);
            }
            else
                image_choose.setVisibility(View.GONE);
        }
    }
}
