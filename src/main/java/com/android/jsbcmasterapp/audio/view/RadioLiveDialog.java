/*
 * Shows a bottom pop-up with the programme schedule of the live radio channel that the
 * application-wide RadioPlayService is playing. onCreate sizes the panel from MyApplication's
 * stored width and height and binds a TvLiveContentAdapter directly over the service's epgList. It
 * then scrolls to the programme the service reports as current. Tapping a row asks the service to
 * play that programme back. The appointment callback adds or cancels a reminder through
 * AppointmentUtils, and each path refreshes the list. Setting a dismiss or cancel listener
 * unregisters the refresh receiver from the local broadcast manager.
 */
package com.android.jsbcmasterapp.audio.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveContentAdapter;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.AppointmentUtils;
import com.android.jsbcmasterapp.view.UpPopBottomDialog;

public class RadioLiveDialog extends UpPopBottomDialog {

    private Context context;
    private TvLiveContentAdapter adapter;
    private ListView listview;
    /**
     * Read from the application object in the constructor, so MyApplication must already hold a
     * non-null playService; onCreate dereferences it without a check.
     */
    private RadioPlayService playService;

    public RadioLiveDialog(Context context) {
        super(context);
        this.context = context;
        playService = ((MyApplication)context.getApplicationContext()).playService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(Res.getLayoutID("radio_live_dialog"));
        View mainContent = findViewById(Res.getWidgetID("main_content"));

        //设置内容区界面大小
        ViewGroup.LayoutParams params = mainContent.getLayoutParams();
        params.width = MyApplication.width;
        mainContent.setLayoutParams(params);

        RelativeLayout bottomLayout = (RelativeLayout)findViewById(Res.getWidgetID("bottom_layout"));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)bottomLayout.getLayoutParams();
        // The panel is half of MyApplication.height, for example 1600 gives 800, and the full
        // stored width.
        layoutParams.height = MyApplication.height/2;
        layoutParams.width = MyApplication.width;
        bottomLayout.setLayoutParams(layoutParams);
        findViewById(Res.getWidgetID("close_btn")).setOnClickListener(clickListener);
        findViewById(Res.getWidgetID("empty_view")).setOnClickListener(clickListener);

        //初始化列表
        listview = (ListView) findViewById(Res.getWidgetID("listview"));
        // The adapter reads the service's epgList object itself, so schedule changes the service
        // makes to that list appear on the next refresh.
        adapter = new TvLiveContentAdapter(context, playService.epgList, new TvLiveContentAdapter.OnPlayListener() {
            @Override
            public void onPlay(int position, EPGDetailBean bean, boolean isPlayBack) {
                // Replays the tapped programme on the channel now playing, using the service's
                // current dateIndex and the row position. The refresh then moves the highlight in
                // the list.
                playService.playLiveBack(playService.getNowPlay().channelDetailBean, bean, playService.dateIndex, position);
                adapter.notifyDataSetChanged();
            }
        }, new TvLiveContentAdapter.AppointMentListener() {
            @Override
            public void appointment(EPGDetailBean epgDetailBean, int playIndex, int viewType) {
                // viewType 0 adds a reminder; any other value cancels one.
                if (viewType==0){
                    addAppointment(epgDetailBean,playIndex);
                }else {
                    cancalAppointment(epgDetailBean,playIndex);
                }
            }
        });
        // Read once and captured as final so the posted Runnable below scrolls to the same row the
        // adapter highlights.
        final int currentPlayIndex = playService.getCurrenPlayIndex();
        adapter.currentPlayIndex = currentPlayIndex;
        adapter.isRadioLive = true;
        listview.setAdapter(adapter);
        // Posting defers setSelection until the ListView has processed the new adapter, so the
        // scroll is not lost on a list that has not been laid out yet.
        listview.post(new Runnable() {
            @Override
            public void run() {
                listview.setSelection(currentPlayIndex);
            }
        });
    }

    /**
     * The list is refreshed after every cancel, whatever the outcome of the cancel call.
     */
    private void cancalAppointment(EPGDetailBean bean, int playIndex) {
        AppointmentUtils.getInstance().cancalAppointment(context,bean,playIndex);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when nothing is playing. Otherwise it marks the programme as radio and copies
     * the playing item's extraId onto it before saving, and redraws only when addAppointment
     * returns true.
     */
    private void addAppointment(EPGDetailBean bean, int playIndex) {
        AudioBean audioBean = playService.getNowPlay();
        if (audioBean!=null){
            bean.isRadio = true;
            bean.extraId = playService.getNowPlay().extraId;
            // The reminder is stored under the date of the now-playing item's epgBean and the
            // channel's epg value.
            if (AppointmentUtils.getInstance().addAppointment(context,audioBean.epgBean.Date,bean,audioBean.channelDetailBean.epg)){
                adapter.notifyDataSetChanged();
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws only; adapter stays null until onCreate has built it.
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.unregisterReceiver(receiver);
    }

    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        // The receiver is removed before the listener is stored; setting a listener a second time
        // repeats the removal.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.unregisterReceiver(receiver);
        super.setOnCancelListener(listener);
    }
}
