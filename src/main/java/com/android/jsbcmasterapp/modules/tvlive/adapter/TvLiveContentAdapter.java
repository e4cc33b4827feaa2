/*
 * List adapter for one day's programme guide on a live TV or radio channel. Each row shows a
 * programme's start time and title plus one state: playing, live now, replay, bookable or booked.
 * getView classifies each row against the clock and the host's indexes, and for TV rows getUrl
 * writes a live or replay stream address into the bean from urlList. Row taps record
 * currentPlayIndex and go to OnPlayListener; booking taps go to AppointMentListener. The host sets
 * urlList, articletype and the indexes, which getView only reads.
 */
package com.android.jsbcmasterapp.modules.tvlive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.model.tvlive.ChannelUrlBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.db.AppointmentDBDao;
import com.bumptech.glide.Glide;

import java.util.List;

public class TvLiveContentAdapter extends MyBaseAdapter {

    public List<EPGDetailBean> right_list;
    /**
     * These view fields are reassigned on every getView call and point only at the row bound last;
     * the click listeners capture bean and position instead.
     */
    private TextView tv_appointment_success, tv_watch_tv, tv_time, tv_title, tv_live_playing;
    private LinearLayout tv_watch_tv_state, tv_appointment;
    private ImageView select_view, image_playing;
    private RelativeLayout rl_playing;
    private View view_top;
    private OnPlayListener onPlayListener;
    public List<ChannelUrlBean> urlList;
    public boolean isRadioLive;
    public AppointMentListener appointMentListener;
    private RadioPlayService playService;
    private AppointmentDBDao appointmentDBDao;
    /**
     * A row is drawn as playing only when currentDateIndex equals selectDateIndex and its position
     * equals currentPlayIndex.
     */
    public int currentDateIndex;
    public int selectDateIndex;
    public int livePlayingIndex;
    /**
     * currentPlayIndex starts at -1, so no row is playing; epgLength is compared with
     * selectDateIndex on click to choose the non-live play path.
     */
    public int currentPlayIndex = -1, epgLength;
    public int articletype;

    public interface OnPlayListener {
        void onPlay(int position, EPGDetailBean epgDetailBean, boolean isPlayMode);
    }

    public interface AppointMentListener {
        void appointment(EPGDetailBean epgDetailBean, int position, int type);
    }

    public TvLiveContentAdapter(Context context, List<EPGDetailBean> right_list, OnPlayListener onPlayListener, AppointMentListener appointMentListener) {
        super(context);
        // The shared playback service comes from the application object and may be null, which the
        // radio check in getView allows for.
        playService = ((MyApplication) context.getApplicationContext()).playService;
        this.right_list = right_list;
        this.onPlayListener = onPlayListener;
        this.appointMentListener = appointMentListener;
        this.appointmentDBDao = new AppointmentDBDao();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return right_list == null ? 0 : right_list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so every state below is set on each call and a reused row keeps
            // nothing from its previous programme.
            convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("tv_live_content_adapter_item"), null);
        }
        final EPGDetailBean bean = right_list.get(position);
        // The adapter's articletype is stamped on each bean, so it goes along with the bean to the
        // play callback.
        bean.articletype = articletype;
        tv_watch_tv = (TextView) get(convertView, Res.getWidgetID("tv_watch_tv"));
        tv_appointment_success = (TextView) get(convertView, Res.getWidgetID("tv_appointment_success"));
        tv_live_playing = (TextView) get(convertView, Res.getWidgetID("tv_live_playing"));
        tv_appointment = (LinearLayout) get(convertView, Res.getWidgetID("tv_appointment"));
        select_view = (ImageView) get(convertView, Res.getWidgetID("select_view"));
        tv_time = (TextView) get(convertView, Res.getWidgetID("tv_time"));
        rl_playing = (RelativeLayout) get(convertView, Res.getWidgetID("rl_playing"));
        image_playing = (ImageView) get(convertView, Res.getWidgetID("image_playing"));
        view_top = get(convertView, Res.getWidgetID("view_top"));
        tv_title = (TextView) get(convertView, Res.getWidgetID("tv_title"));
        tv_watch_tv_state = (LinearLayout) get(convertView, Res.getWidgetID("tv_watch_tv_state"));
        tv_watch_tv.setText(isRadioLive ? Res.getStringID("radio_playback") : Res.getStringID("video_playback"));

        tv_watch_tv_state.setBackgroundResource(Res.getDrawableID("tv_live_time_no_choose"));//未选中时电视回看的背景
        tv_appointment.setBackgroundResource(Res.getDrawableID("tv_live_time_no_choose"));//未选中时预约的背景
        tv_live_playing.setVisibility(View.GONE);//正在直播
        tv_title.setText(bean.ProgramName);
        // StartTime is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as HH:mm, so a start
        // of 19:30:00 shows as 19:30.
        String time = Utils.changeTimestamp2Date(String.valueOf(Utils.changeDate2Stamp(bean.StartTime, "yyyy-MM-dd HH:mm:ss")), "HH:mm");
        tv_time.setText(time);
        long timestamp = bean.timeStamp;
        long nowDate = System.currentTimeMillis();
        boolean playing = currentDateIndex == selectDateIndex && position == currentPlayIndex;//是否是当前播放的下标
        if (isRadioLive) {
            // For radio, the highlight also depends on the play service: when the service exists
            // and the JsonUtils check on its url fails, the row is not shown as playing.
            if (playService != null && !JsonUtils.checkStringIsNull(playService.url))
                playing = false;
        }
        // Only future rows become unclickable; live, replay and playing rows stay enabled.
        boolean isClickable = true;
        if (!playing) {
            rl_playing.setVisibility(View.GONE);
            long now = System.currentTimeMillis();
            // Both bounds are strict: for a 20:00–21:00 slot, 20:30 is live, exactly 21:00 counts
            // as history, and 19:30 is future.
            if (bean.timeStamp < now && bean.endTimeStamp > now) {//在播放时间内
                tv_appointment.setVisibility(View.GONE);//预约
                tv_watch_tv_state.setVisibility(View.GONE);//电视回看
                tv_live_playing.setVisibility(View.VISIBLE);//正在直播
                tv_appointment_success.setVisibility(View.GONE);//预约成功
            } else if (bean.timeStamp < now) {//历史
                // Past rows get a replay address covering their start to end time.
                getUrl(bean, false, timestamp, bean.endTimeStamp);
                tv_appointment.setVisibility(View.GONE);//预约
                tv_live_playing.setVisibility(View.GONE);//正在直播
                tv_watch_tv_state.setVisibility(View.VISIBLE);//电视回看
                tv_appointment_success.setVisibility(View.GONE);//预约成功
            } else {//未来
                isClickable = false;
                tv_watch_tv_state.setVisibility(View.GONE);
                tv_live_playing.setVisibility(View.GONE);
                // Bookings are looked up in the local database by the programme's ID; a non-empty
                // result means already booked.
                String appointmentId = appointmentDBDao.queryNidByEpgId(bean.ID);
                if (!TextUtils.isEmpty(appointmentId)) {//查询预约成功DB
                    tv_appointment_success.setVisibility(View.VISIBLE);
                    tv_appointment.setVisibility(View.GONE);//预约
                } else {
                    tv_appointment_success.setVisibility(View.GONE);
                    tv_appointment.setVisibility(View.VISIBLE);//预约
                }
            }
            tv_title.setTextColor(context.getResources().getColor(Res.getColorID("gray_title")));
            tv_time.setTextColor(context.getResources().getColor(Res.getColorID("gray_title")));
            select_view.setImageResource(Res.getDrawableID("tv_circle"));
        } else {
            long now = System.currentTimeMillis();
            // The playing row gets the live stream only if it is livePlayingIndex and still on
            // air; otherwise it gets a replay window.
            if (livePlayingIndex == position && bean.timeStamp < now && bean.endTimeStamp > now)
                getUrl(bean, true, timestamp, bean.endTimeStamp);
            else
                getUrl(bean, false, timestamp, bean.endTimeStamp);

            rl_playing.setVisibility(View.VISIBLE);//显示播放动图
            tv_watch_tv_state.setVisibility(View.GONE);//电视回看
            tv_appointment.setVisibility(View.GONE);//预约
            tv_live_playing.setVisibility(View.GONE);//正在直播
            tv_appointment_success.setVisibility(View.GONE);//预约成功
            Glide.with(context).load(Res.getMipMapID("playing")).into(image_playing);//播放动图
            tv_title.setTextColor(context.getResources().getColor(Res.getColorID("red")));
            tv_time.setTextColor(context.getResources().getColor(Res.getColorID("red")));
            select_view.setImageResource(Res.getDrawableID("circle_red"));
        }
        // Future rows are disabled so the row itself does not start playback; their booking
        // buttons carry the action.
        convertView.setEnabled(isClickable);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before the callback, so the next redraw marks this row as playing.
                currentPlayIndex = position;
                // For TV, a row after the live one, while the date tab numbered epgLength is
                // selected, always plays in non-live mode. In every other case isPlayMode is true
                // only for the live row that is still on air.
                if (!isRadioLive && livePlayingIndex < position && selectDateIndex == epgLength) {
                    onPlayListener.onPlay(position, bean, false);
                } else {
                    long now = System.currentTimeMillis();
                    if (livePlayingIndex == position && bean.timeStamp < now && bean.endTimeStamp > now)
                        onPlayListener.onPlay(position, bean, true);
                    else
                        onPlayListener.onPlay(position, bean, false);
                }
            }
        });
        tv_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 0 comes from the book button, and type 1 from the booked marker below.
                if (appointMentListener != null)
                    appointMentListener.appointment(bean, position, 0);
            }
        });
        tv_appointment_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appointMentListener != null)
                    appointMentListener.appointment(bean, position, 1);
            }
        });
        return convertView;
    }

    /**
     * Writes a stream address into bean.url from urlList entries of type hls: the 高清 entry on
     * wireless (network state 2), otherwise the 标清 entry. isPlying picks the live url; otherwise
     * the replay url is used with the start and end in seconds. Radio rows and an empty or null
     * urlList leave bean.url unchanged, and with several matching entries the last one wins.
     */
    private void getUrl(final EPGDetailBean bean, boolean isPlying, long starttime, long endtime) {
        if (isRadioLive) return;
        if (urlList == null || urlList.isEmpty()) return;
        if (isPlying) {
            for (int i = 0; i < urlList.size(); i++) {
                if (NetTools.getInstance().getNetworkState(context) == 2) {//就是无线网
                    if (urlList.get(i).type.equals("hls") && urlList.get(i).description.equals("高清")) {
                        bean.url = urlList.get(i).url;
                    }
                } else {
                    if (urlList.get(i).type.equals("hls") && urlList.get(i).description.equals("标清")) {
                        bean.url = urlList.get(i).url;
                    }
                }
            }
        } else {
            for (int i = 0; i < urlList.size(); i++) {
                if (NetTools.getInstance().getNetworkState(context) == 2) {//就是无线网
                    if (urlList.get(i).type.equals("hls") && urlList.get(i).description.equals("高清")) {
                        // For a start of 1000000 ms and an end of 4600000 ms, a replayUrl without
                        // '?' gets ?starttime=1000&endtime=4600&find=2 appended; a replayUrl that
                        // already has '?' gets & in its place.
                        bean.url = urlList.get(i).replayUrl + (urlList.get(i).replayUrl.contains("?") ? "&" : "?") + "starttime=" + (starttime / 1000) + "&endtime=" + (endtime / 1000) + "&find=2";
                    }
                } else {
                    if (urlList.get(i).type.equals("hls") && urlList.get(i).description.equals("标清")) {
                        bean.url = urlList.get(i).replayUrl + (urlList.get(i).replayUrl.contains("?") ? "&" : "?") + "starttime=" + (starttime / 1000) + "&endtime=" + (endtime / 1000) + "&find=2";
                    }
                }
            }
        }
    }
}
