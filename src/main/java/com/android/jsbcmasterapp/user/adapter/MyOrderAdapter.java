/*
 * Shows a list of EPGDetailBean entries as rows with the program name, the channel name, a start
 * time cut to hours and minutes, and a checkbox. Each bean carries its own row state: isVisible
 * decides whether the checkbox shows and isSelected holds its tick, so the caller can change those
 * flags and refresh the adapter. Ticking or unticking a box writes isSelected and passes the new
 * state to an optional CheckAllChooseListener. Tapping a row opens a TV or radio detail screen,
 * chosen by the bean's articletype.
 */
package com.android.jsbcmasterapp.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.utils.Utils;

import java.util.ArrayList;

/**
 * 我的预约适配器
 */
public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so the caller's changes show after a refresh; may be null,
     * which getItemCount treats as an empty list.
     */
    private ArrayList<EPGDetailBean> list;
    private Context context;
    /**
     * Optional; stays null until setCheckAllChooseListener is called, and every checkbox change
     * checks for null before notifying it.
     */
    private CheckAllChooseListener checkAllChooseListener;

    public MyOrderAdapter(Context context, ArrayList<EPGDetailBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(Res.getLayoutID("item_order"), null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final EPGDetailBean bean = list.get(position);
        holder.tv_title.setText(bean.ProgramName);
        holder.tv_source.setText(bean.channelName);
        // StartTime is parsed with the pattern "yyyy-MM-dd HH:mm:ss" into a timestamp, then
        // formatted back as "HH:mm", so a StartTime whose clock part is 19:30:00 is shown as
        // "19:30".
        String time = Utils.changeTimestamp2Date(String.valueOf(Utils.changeDate2Stamp(bean.StartTime, "yyyy-MM-dd HH:mm:ss")), "HH:mm");
        holder.tv_time.setText(time);
        // Set on every bind because holders are recycled, so a reused row never keeps the
        // visibility of the bean it showed before.
        if (bean.isVisible) {
            holder.cb_select.setVisibility(View.VISIBLE);
        } else {
            holder.cb_select.setVisibility(View.GONE);
        }
        // The listener is replaced before the tick is restored, so a recycled holder's old
        // listener can never write into the previous bean. setChecked below fires this new
        // listener only when the box's state actually changes, and then it writes the same value
        // back and notifies the listener.
        holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bean.isSelected = true;
                } else {
                    bean.isSelected = false;
                }
                if (checkAllChooseListener != null) {
                    checkAllChooseListener.checkAllChoose(isChecked);
                }
            }
        });
        if (bean.isSelected) {
            holder.cb_select.setChecked(true);
        } else {
            holder.cb_select.setChecked(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 80 opens the TV detail screen with channelId. Any other value opens the
                // radio detail screen with radio_type 0 and the channel id under extraId. Both
                // screens receive the bean ID as globalId_string.
                if (bean.articletype == 80) {
                    Intent intent = new Intent();
                    // The activity is named by a string in this app's package, so renaming that
                    // class only fails at run time, when startActivity throws.
                    intent.setClassName(context.getPackageName(), "com.android.jsbcmasterapp.tvdetail.WatchTVDetailActivity");
                    intent.putExtra("channelId", bean.channelId);
                    intent.putExtra("globalId_string", bean.ID);
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent()
                            .setClassName(context.getPackageName(), "com.android.jsbcmasterapp.audio.RadioDetailActivity")
                            .putExtra("radio_type", 0)
                            .putExtra("extraId", bean.channelId)
                            .putExtra("globalId_string", bean.ID));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so RecyclerView never calls onBindViewHolder on it.
        return list == null ? 0 : list.size();
    }

    public void setCheckAllChooseListener(CheckAllChooseListener checkAllChooseListener) {
        this.checkAllChooseListener = checkAllChooseListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox cb_select;
        private TextView tv_title;
        private TextView tv_source;
        private TextView tv_time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cb_select = itemView.findViewById(Res.getWidgetID("cb_select"));
            tv_title = itemView.findViewById(Res.getWidgetID("tv_title"));
            tv_source = itemView.findViewById(Res.getWidgetID("tv_source"));
            tv_time = itemView.findViewById(Res.getWidgetID("tv_time"));
        }
    }
}
