package com.android.jsbcmasterapp.tvdetail;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.ChannelUrlBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveContentAdapter;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveTimeAdapter;
import com.android.jsbcmasterapp.utils.AppointmentUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.VideoViewController;

import java.util.List;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;

/**
 * TV channel (articleType 80) from pushes and appointments: extras channelId and
 * globalId_string. Plays the channel live, lists 7 days of programmes (date strip + list); a past
 * programme plays back, a future one can be booked.
 */
public class WatchTVDetailActivity extends BaseCompatActivity {
    private VideoViewController controller;
    private TextView tv_title;
    private RecyclerView rv_time;
    private TvLiveTimeAdapter timeAdapter;
    private TvLiveContentAdapter contentAdapter;
    private ChannelDetailBean detail;
    private String channelId;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("watch_tv_detail_layout");
    }

    @Override
    protected void initViews() {
        RelativeLayout top = findViewById(Res.getWidgetID("top"));
        RelativeLayout ll_videoview = findViewById(Res.getWidgetID("ll_videoview"));
        controller = findViewById(Res.getWidgetID("controller"));
        tv_title = findViewById(Res.getWidgetID("tv_title"));
        IjkVideoView videoView = new IjkVideoView(this);
        videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ll_videoview.addView(videoView);
        controller.setParentView(ll_videoview);
        controller.setSurface_view(top, videoView);
        rv_time = findViewById(Res.getWidgetID("rv_time"));
        ViewTool.setListviewStyleHorizontal(this, rv_time);
        timeAdapter = new TvLiveTimeAdapter(this, null);
        rv_time.setAdapter(timeAdapter);
        timeAdapter.setOnUpdateRightItemListener(index -> showDate(index));
        contentAdapter = new TvLiveContentAdapter(this, null, (position, epg, isLive) -> {
            contentAdapter.currentDateIndex = contentAdapter.selectDateIndex;
            contentAdapter.notifyDataSetChanged();
            play(isLive ? liveUrl() : epg.url);
        }, (epg, position, type) -> {
            epg.isRadio = false;
            epg.channelId = channelId;
            epg.extraId = channelId;
            if (type == 0) {
                EPGBean day = detail.epg.EPG.get(contentAdapter.selectDateIndex);
                AppointmentUtils.getInstance().addAppointment(this, day.Date, epg, detail.epg);
            } else {
                AppointmentUtils.getInstance().cancalAppointment(this, epg, position);
            }
            contentAdapter.notifyDataSetChanged();
        });
        contentAdapter.articletype = 80;
        ((ListView) findViewById(Res.getWidgetID("rv_content"))).setAdapter(contentAdapter);
    }

    @Override
    protected void initListener() {
        findViewById(Res.getWidgetID("title_back")).setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void initData() {
        if (playService != null) playService.pausePlay();
        channelId = getIntent().getStringExtra("channelId");
        HomBiz.getInstance().getChannelDetail(this, channelId, getIntent().getStringExtra("globalId_string"), 7,
                new OnHttpRequestListener<ChannelDetailBean>() {
                    @Override
                    public void onResult(int code, String msg, ChannelDetailBean data) {
                        if (data == null || isFinishing()) return;
                        detail = data;
                        tv_title.setText(data.channelName);
                        if (data.liveInfo != null && data.liveInfo.data != null && !data.liveInfo.data.isEmpty()) {
                            contentAdapter.urlList = data.liveInfo.data.get(0).playInfos;
                        }
                        List<EPGBean> days = data.epg == null ? null : data.epg.EPG;
                        if (days != null && !days.isEmpty()) {
                            int today = data.today_index >= 0 && data.today_index < days.size() ? data.today_index : days.size() - 1;
                            timeAdapter.list = days;
                            timeAdapter.selectedPosition = today;
                            timeAdapter.notifyDataSetChanged();
                            contentAdapter.epgLength = today;
                            contentAdapter.currentDateIndex = today;
                            showDate(today);
                            rv_time.scrollToPosition(Math.max(0, today - 2));
                        }
                        play(liveUrl());
                    }
                });
    }

    private void showDate(int index) {
        EPGBean day = detail.epg.EPG.get(index);
        contentAdapter.selectDateIndex = index;
        contentAdapter.right_list = day.Data;
        if (index == contentAdapter.epgLength) {
            contentAdapter.livePlayingIndex = day.nowPlayEpgIndex;
            if (contentAdapter.currentPlayIndex < 0) contentAdapter.currentPlayIndex = day.nowPlayEpgIndex;
        }
        contentAdapter.notifyDataSetChanged();
    }

    /** The channel's live line: HD hls on Wi-Fi, SD hls otherwise, else the first line. */
    private String liveUrl() {
        List<ChannelUrlBean> lines = contentAdapter.urlList;
        if (lines == null || lines.isEmpty()) return null;
        String want = NetTools.getInstance().getNetworkState(this) == 2 ? "高清" : "标清";
        for (ChannelUrlBean line : lines) {
            if ("hls".equals(line.type) && want.equals(line.description)) return line.url;
        }
        return lines.get(0).url;
    }

    private void play(String url) {
        if (TextUtils.isEmpty(url)) return;
        controller.resetPlayer();
        controller.getScreenSize();
        controller.play(url);
    }

    @Override
    public void onBackPressed() {
        if (controller.isFullScreen) {
            controller.changeScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.pause();
    }

    @Override
    protected void onDestroy() {
        controller.stop();
        super.onDestroy();
    }
}
