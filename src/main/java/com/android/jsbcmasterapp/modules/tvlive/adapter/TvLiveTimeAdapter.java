/*
 * RecyclerView adapter for a channel's date tabs, one tab per EPGBean. A tab shows 今天 for a
 * selected bean dated today, otherwise its month and day. A tab is highlighted when it is the
 * clicked position or, before any click, when its bean is flagged selected. A click stores
 * selectedPosition, redraws every tab and passes the position to UpdateRightItemListener.
 */
package com.android.jsbcmasterapp.modules.tvlive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.utils.Utils;

import java.util.List;

public class TvLiveTimeAdapter extends BaseViewHolderAdapter {
    public List<EPGBean> list;
    /**
     * -1 means no tab has been clicked yet, so each bean's own isSelected flag decides the
     * highlight.
     */
    public int selectedPosition = -1;
    private UpdateRightItemListener listener;

    public TvLiveTimeAdapter(Context context, List<EPGBean> list) {
        super(context);
        this.list = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PerspectiveHolder(context, View.inflate(context, Res.getLayoutID("item_tv_live_time"), null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onUpdateUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class PerspectiveHolder extends BaseViewHolder {
        private TextView tv_live_time;
        private View itemView;

        public PerspectiveHolder(Context context, View itemView) {
            super(context, itemView);
            this.itemView = itemView;
            tv_live_time = (TextView) getView(itemView, Res.getWidgetID("tv_live_time"));
        }

        @Override
        public void refreshUi(final int position, BaseBean bean) {
            EPGBean epgBean = (EPGBean) bean;
            // Today's date as yyyy-MM-dd must exactly match the bean's Date string for the 今天
            // label.
            String currentDate = Utils.changeTimestamp2Date(String.valueOf(System.currentTimeMillis()), "yyyy-MM-dd");
            // Both conditions are needed: a selected tab for another day still shows its month and
            // day.
            if (epgBean.isSelected && currentDate.equals(epgBean.Date)) {
                tv_live_time.setText("今天");
            } else {
                tv_live_time.setText(epgBean.month + epgBean.day);
            }
            // After any click, selectedPosition alone decides the highlight, and isSelected on the
            // beans is ignored.
            if (position == selectedPosition || (epgBean.isSelected && selectedPosition == -1)) {
                tv_live_time.setBackgroundResource(Res.getDrawableID("tv_live_time_choose"));
                tv_live_time.setTextColor(context.getResources().getColor(Res.getColorID("menu_default")));
            } else {
                tv_live_time.setBackgroundResource(Res.getDrawableID("tv_live_time_no_choose"));
                tv_live_time.setTextColor(context.getResources().getColor(Res.getColorID("gray_tv_live_time_choose")));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = position;
                    // The whole list is redrawn because the tab that was highlighted before also
                    // has to be reset.
                    notifyDataSetChanged();
                    if (listener != null)
                        listener.UpdateRightItem(position);
                }
            });
        }
    }

    public interface UpdateRightItemListener {
        void UpdateRightItem(int position);
    }

    /**
     * With no listener set, a click only moves the highlight.
     */
    public void setOnUpdateRightItemListener(UpdateRightItemListener listener) {
        this.listener = listener;
    }
}
