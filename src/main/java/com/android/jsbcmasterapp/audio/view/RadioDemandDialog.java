/*
 * Shows a bottom pop-up list of audio items in an XRecyclerView. The panel is as wide as
 * MyApplication.width and half as tall as MyApplication.height. The constructor keeps the caller's
 * list, and onCreate hands that same list reference to a RadioDemandAdapter. A local broadcast
 * receiver redraws the adapter whenever the "com.android.jsbcmasterapp.myplay" action arrives
 * while the dialog is started. The close button and the empty area both dismiss the dialog, and
 * the receiver is removed in onStop and whenever a dismiss or cancel listener is set.
 */
package com.android.jsbcmasterapp.audio.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.radio.model.RadioDemandAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.UpPopBottomDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class RadioDemandDialog extends UpPopBottomDialog {

    private Context context;
    /**
     * The adapter gets this reference once, in onCreate, so assigning a new list to this field
     * afterwards does not reach the adapter; changing the contents of the same list does.
     */
    public List<AudioBean> list;
    private XRecyclerView listview;
    private RadioDemandAdapter adapter;

    public RadioDemandDialog(Context context, List<AudioBean> list) {
        super(context);
        this.context = context;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(Res.getLayoutID("radio_demand_dialog"));
        View mainContent = findViewById(Res.getWidgetID("main_content"));

        //设置内容区界面大小
        ViewGroup.LayoutParams params = mainContent.getLayoutParams();
        params.width = MyApplication.width;
        mainContent.setLayoutParams(params);

        RelativeLayout bottomLayout = (RelativeLayout)findViewById(Res.getWidgetID("bottom_layout"));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)bottomLayout.getLayoutParams();
        // The bottom panel takes half the stored screen height, for example 1920 gives 960.
        layoutParams.height = MyApplication.height/2;
        layoutParams.width = MyApplication.width;
        bottomLayout.setLayoutParams(layoutParams);
        findViewById(Res.getWidgetID("close_btn")).setOnClickListener(clickListener);
        // Both views share the listener below, so a tap on either one only dismisses the dialog.
        findViewById(Res.getWidgetID("empty_view")).setOnClickListener(clickListener);

        //初始化列表
        listview = (XRecyclerView) findViewById(Res.getWidgetID("listview"));
        ViewTool.setListviewStyleVertical(context,listview);
        adapter = new RadioDemandAdapter(context);
        // The adapter shares the dialog's list object rather than a copy, so a later
        // notifyDataSetChanged shows changes made to that list.
        adapter.list = list;
        listview.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        // Each start registers the same receiver instance with the activity's local broadcast
        // manager; onStop removes it again.
        manager.registerReceiver(receiver,new IntentFilter("com.android.jsbcmasterapp.myplay"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Only redraws the existing rows; adapter is null until onCreate has run, hence the check.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // Setting a dismiss listener also unregisters the receiver.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.unregisterReceiver(receiver);
    }

    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        // Unregistering happens before the listener is stored; if the listener is set before
        // show(), onStart still registers the receiver afterwards.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.unregisterReceiver(receiver);
        super.setOnCancelListener(listener);
    }
}
