/*
 * Loads the device's bookings from the appointment table into a list the adapter shares. The
 * editing flag is copied onto each bean's isVisible to show the check boxes, and the ticks live in
 * bean.isSelected. checkAllChoose recounts those ticks to update the delete label and the
 * select-all box. delete cancels each ticked booking through AppointmentUtils, then reloads from
 * the database, which rebuilds every bean unticked.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.user.adapter.MyOrderAdapter;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.AppointmentUtils;

import java.util.ArrayList;

/**
 * My reservations: the TV / radio programmes booked on this device (table appointment), earliest
 * first. "编辑" shows check boxes, select-all and a delete bar that removes the ticked bookings.
 */
public class MyOrderFragment extends BaseFragment implements CheckAllChooseListener {
    private final ArrayList<EPGDetailBean> list = new ArrayList<>();
    private MyOrderAdapter adapter;
    private View ll_no_data, rl_bottom;
    private CheckBox cb_all_choose;
    private TextView tv_delete;
    /**
     * Whether edit mode is on; load copies it onto new beans so reloaded rows match the current
     * mode.
     */
    private boolean editing;

    @Override
    protected int getLayoutId() {
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("edit_layout"), null));
        return Res.getLayoutID("fragment_my_order");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (tv_title != null) tv_title.setText("我的预约");
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        rl_bottom = view.findViewById(Res.getWidgetID("rl_bottom"));
        cb_all_choose = view.findViewById(Res.getWidgetID("cb_all_choose"));
        tv_delete = view.findViewById(Res.getWidgetID("tv_delete"));
        RecyclerView recyclerView = view.findViewById(Res.getWidgetID("recyclerView"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyOrderAdapter(getActivity(), list);
        adapter.setCheckAllChooseListener(this);
        recyclerView.setAdapter(adapter);
        // tv_edit comes from the right-bar layout added in getLayoutId, hence the null check.
        if (tv_edit != null) tv_edit.setOnClickListener(v -> setEditing(!editing));
        cb_all_choose.setOnClickListener(v -> {
            // The box's new checked state is applied to every row. The recount below can
            // immediately uncheck it again when the list is empty, because the count is 0.
            for (EPGDetailBean bean : list) bean.isSelected = cb_all_choose.isChecked();
            adapter.notifyDataSetChanged();
            checkAllChoose(cb_all_choose.isChecked());
        });
        tv_delete.setOnClickListener(v -> delete());
        load();
    }

    private void load() {
        // The list is cleared before querying, so a failed query shows the empty state rather than
        // stale rows.
        list.clear();
        try (Cursor c = MyApplication.helper.getReadableDatabase().rawQuery(
                "SELECT epgId, channelId, extraId, isRadio, programName, startTime, nid FROM appointment ORDER BY startTime", null)) {
            while (c.moveToNext()) {
                EPGDetailBean bean = new EPGDetailBean();
                bean.ID = c.getString(0);
                bean.channelId = c.getString(1);
                bean.extraId = c.getString(2);
                // The radio flag is stored as an integer 1; articletype and channelName are both
                // derived from it.
                bean.isRadio = c.getInt(3) == 1;
                bean.articletype = bean.isRadio ? 0 : 80;
                bean.channelName = bean.isRadio ? "广播" : "电视";
                bean.ProgramName = c.getString(4);
                long start = c.getLong(5);
                bean.timeStamp = start;
                // Values below 10^11 are taken as seconds and scaled to milliseconds, for example
                // 5000 becomes 5000000; larger values are used as milliseconds. timeStamp keeps
                // the raw column value.
                bean.StartTime = Utils.changeTimestamp2Date(String.valueOf(start < 100000000000L ? start * 1000 : start), "yyyy-MM-dd HH:mm:ss");
                bean.nid = c.getString(6);
                bean.isVisible = editing;
                list.add(bean);
            }
        } catch (Exception e) {
            // Any error is only printed; rows read before it remain in the list.
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        ll_no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // Edit mode is left once nothing remains, which hides the delete bar.
        if (list.isEmpty() && editing) setEditing(false);
        // Resets the label to "删除(0)" and unchecks select-all after every reload.
        checkAllChoose(false);
    }

    private void setEditing(boolean edit) {
        // Switching mode in either direction clears every tick and the select-all box.
        editing = edit;
        if (tv_edit != null) tv_edit.setText(edit ? "取消" : "编辑");
        rl_bottom.setVisibility(edit ? View.VISIBLE : View.GONE);
        for (EPGDetailBean bean : list) {
            bean.isVisible = edit;
            bean.isSelected = false;
        }
        cb_all_choose.setChecked(false);
        adapter.notifyDataSetChanged();
        checkAllChoose(false);
    }

    private void delete() {
        for (EPGDetailBean bean : list) {
            // Each cancel removes the database row and its scheduled notification and shows its
            // own toast; the reload then drops the cancelled rows.
            if (bean.isSelected) AppointmentUtils.getInstance().cancalAppointment(getActivity(), bean, 0);
        }
        load();
    }

    /** Keeps the delete label and the select-all box in step with the ticked rows. */
    @Override
    public void checkAllChoose(boolean isSelected) {
        // The parameter is ignored and the state is recomputed from the beans. For example, 3 rows
        // with 3 ticked gives "删除(3)" with the box checked; 3 rows with 2 ticked leaves it
        // unchecked; 0 rows always leaves it unchecked.
        int count = 0;
        for (EPGDetailBean bean : list) if (bean.isSelected) count++;
        tv_delete.setText("删除(" + count + ")");
        cb_all_choose.setChecked(count > 0 && count == list.size());
    }
}
