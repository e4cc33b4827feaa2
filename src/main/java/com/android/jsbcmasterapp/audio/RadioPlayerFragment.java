/*
 * Drives a full-screen radio player page whose views mirror the state held by playService. A
 * one-second Handler loop and a local broadcast both call refreshUi, which redraws the title,
 * cover, play button, comment badge, total time and current position. Seeking happens by dragging
 * the seek bar or by swiping horizontally across main_content. Both paths end in movePlay for
 * on-demand audio or liveSeekToPlayBack for a live stream. Live positions count seconds of the day
 * (0 to 86,399), while on-demand positions use playService's duration units, which the code
 * divides by 1000 for display. Comment permission and count come from the playing item or, when
 * absent, from a detail request.
 */
package com.android.jsbcmasterapp.audio;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.audio.model.RadioBiz;
import com.android.jsbcmasterapp.audio.view.RadioDemandDialog;
import com.android.jsbcmasterapp.audio.view.RadioLiveDialog;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.ShowChangeLayout;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.utils.BlurUtils;

import java.util.ArrayList;
import java.util.List;

public class RadioPlayerFragment extends BaseFragment {

    private ImageButton reply_btn;
    private ImageButton pre_btn;
    private ImageButton play_btn;
    private ImageButton next_btn;
    private ImageButton list_btn;

    private TextView nowtime_tv,totaltime_tv;
    private TextView reply_num_tv;
    private TextView radio_title_tv;
    private TextView tv_topbar_title;

    /**
     * Argument key read in initData. When true, the fragment fetches the item named by
     * "globalId_string", plays it as a one-item list and shows a spinner until the request
     * returns.
     */
    public static final String FROM_LIST = "from_list";

    private boolean isFromList;

    private ImageView radio_img;
    private ImageView radio_player_bg,share_btn;
    private RadioLiveDialog liveDialog;
    private RadioDemandDialog demandDialog;
    private ProgressBar progress;
    private View main_content,radio_img_border;
    private SeekBar mediacontroller_seekbar;

    private ShowChangeLayout showchangelayout;

    private String maxTimeText;
    /**
     * Created on the first startAnim call and reused afterwards, so later calls only resume it.
     * The broadcast receiver pauses it when playback stops.
     */
    private ObjectAnimator objectAnimator;
    /**
     * Last cover URL passed to the image loader, so the once-a-second refresh reloads and re-blurs
     * the cover only when the playing item's image changes.
     */
    private String oldImageUrl;

    private ShareDialog shareDialog;

    /**
     * True while the user drags the seek bar. refreshUi then skips setNowTime, so the periodic
     * tick doesn't pull the thumb back to the playing position mid-drag.
     */
    private boolean isSeekTracking;

    /* 播放状态 */
    public final static int STATE_PLAYING = 1;
    public final static int STATE_PAUSE = 2;
    public final static int STATE_STOP = 3;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutID = Res.getLayoutID("radio_player_layout");
        return inflater.inflate(layoutID, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListener();
        initData();
    }

    private void initViews(View v){
        View back_btn = getView(v, Res.getWidgetID("back_btn"));
        // When the page is embedded inside another fragment, the parent supplies navigation, so
        // this page's own back button is hidden.
        if (back_btn!=null&&getParentFragment()!=null){
            back_btn.setVisibility(View.GONE);
        }
        share_btn = (ImageView) getView(v, Res.getWidgetID("share_btn"));
        main_content = getView(v, Res.getWidgetID("main_content"));
        radio_img_border = getView(v, Res.getWidgetID("radio_img_border"));
        radio_player_bg = (ImageView) getView(v, Res.getWidgetID("radio_player_bg"));
        radio_img = (ImageView) getView(v, Res.getWidgetID("radio_img"));
        tv_topbar_title = (TextView) getView(v, Res.getWidgetID("tv_topbar_title"));
        radio_title_tv = (TextView) getView(v, Res.getWidgetID("radio_title_tv"));
        nowtime_tv = (TextView) getView(v, Res.getWidgetID("nowtime_tv"));
        totaltime_tv = (TextView) getView(v, Res.getWidgetID("totaltime_tv"));
        mediacontroller_seekbar = (SeekBar) getView(v, Res.getWidgetID("mediacontroller_seekbar"));
        reply_btn = (ImageButton) getView(v, Res.getWidgetID("reply_btn"));
        pre_btn = (ImageButton) getView(v, Res.getWidgetID("pre_btn"));
        play_btn = (ImageButton) getView(v, Res.getWidgetID("play_btn"));
        next_btn = (ImageButton) getView(v, Res.getWidgetID("next_btn"));
        list_btn = (ImageButton) getView(v, Res.getWidgetID("list_btn"));
        reply_num_tv = (TextView) getView(v, Res.getWidgetID("reply_num_tv"));
        showchangelayout = (ShowChangeLayout) getView(v, Res.getWidgetID("showchangelayout"));

        progress = (ProgressBar) getView(v, Res.getWidgetID("progress"));
    }
    private String title,id,listCover;
    private AudioBean audioBean;
    /**
     * Registers every listener. It must run after initViews, because each listener is attached to
     * a view found there.
     */
    private void initListener(){

        if(playService!=null){
            // Faster refresh while this page is visible. onBackPress sets it back to 10000.
            playService.setRefreshDelay(1000);
        }
        // The receiver redraws the page and starts or pauses the cover rotation on each "myplay"
        // broadcast. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("com.android.jsbcmasterapp.myplay"));
        mediacontroller_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last values reported by onProgressChanged, kept so onStopTrackingTouch can act on
            // the final drag position and only if the user moved the thumb.
            int progress;
            int startProgress;
            boolean fromUser;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                this.fromUser = fromUser;
                this.progress = progress;
                if(fromUser){
                    // In plain live mode the bar counts seconds of the day, so the overlay gets
                    // the position times 1000 and a range of 86,399,000, which is 23:59:59. The
                    // icon direction compares against where the drag started.
                    if(playService.isLive&&!playService.isPlayLiveBack()){
                        if(progress>startProgress){
                            showchangelayout.setImageResource(Res.getMipMapID("fast_forward"));
                        }else{
                            showchangelayout.setImageResource(Res.getMipMapID("fast_back"));
                        }
                        showchangelayout.show();
                        showchangelayout.setDuration(24*3600*1000-1000);
                        showchangelayout.setProgress(progress*1000);
                    }else{
                        // On-demand and live playback share one unit for bar, duration and play
                        // position. The icon compares the drag against the position actually
                        // playing.
                        if(progress>playService.getCurrentPlayDuration()){
                            showchangelayout.setImageResource(Res.getMipMapID("fast_forward"));
                        }else{
                            showchangelayout.setImageResource(Res.getMipMapID("fast_back"));
                        }
                        showchangelayout.show();
                        showchangelayout.setDuration(playService.getDuration());
                        showchangelayout.setProgress(progress);
                    }

                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekTracking = true;
                // Starting point of the drag, used only by the live branch above to choose the
                // forward or back icon.
                startProgress = seekBar.getProgress();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekTracking = false;
                if(fromUser){
                    // Live seeks take milliseconds, so the seconds-of-day bar value is multiplied
                    // by 1000. On-demand seeks pass the bar value unchanged.
                    if(playService.isLive&&!playService.isPlayLiveBack()){
                        playService.liveSeekToPlayBack(seekBar.getProgress()*1000);
                    }else{
                        playService.movePlay(progress);
                    }
                    // delayHide rather than an immediate hide keeps the target time readable
                    // briefly after release.
                    showchangelayout.delayHide();
                }
            }
        });

        reply_btn.setOnClickListener(this);
        pre_btn.setOnClickListener(this);
        play_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        list_btn.setOnClickListener(this);

        share_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onShare();
            }
        });

        // Horizontal swipe seeking over the whole content area. Down records a base time, move
        // previews the target, up commits it, and cancel only hides the preview.
        main_content.setOnTouchListener(new View.OnTouchListener() {
            // Target position computed during ACTION_MOVE and applied on ACTION_UP, in the same
            // units as the seek bar for the current mode.
            public int newProgress;
            float startX;
            float offset;
            boolean isShow;
            // Base position in seconds of the day for live swipes, captured on ACTION_DOWN so the
            // whole gesture is measured from one fixed point.
            int nowTime;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if(playService.isLive){
                            // The stream has already been moved to a playback URL. The base is the
                            // "starttime" query value (seconds) minus that day's midnight, plus
                            // the elapsed play time in seconds. Example: starttime at midnight +
                            // 3,600 and 120,000 elapsed gives 3,600 + 120 = 3,720.
                            if(playService.liveSeekToPlayBack){
                                int lastDuration = playService.getCurrentPlayDuration();
                                Uri parse = Uri.parse(playService.url);
                                String starttime = parse.getQueryParameter("starttime");
                                String date = Utils.changeTimestamp2Date(starttime,"yyyy-MM-dd");
                                long stamp = Utils.changeDate2Stamp(date, "yyyy-MM-dd");
                                long timestamp = stamp/1000;
                                nowTime=(int) (Integer.parseInt(starttime)-timestamp)+(int)lastDuration/1000;
                            }else if(!playService.isPlayLiveBack()){
                                nowTime = Utils.nowTimeToInt();
                            }
                        }
                        // Reset per gesture, so a tap without a long enough move leaves isShow
                        // false and ACTION_UP seeks nowhere.
                        newProgress = 0;
                        offset = 0;
                        startX = event.getX();
                        isShow = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        offset = event.getX() - startX;
                        //offset>0滑动条前进
                        if(Math.abs(offset)>30){
                            isShow = true;
                            if(isShow){
                                if(offset>0){
                                    showchangelayout.setImageResource(Res.getMipMapID("fast_forward"));
                                }else{
                                    showchangelayout.setImageResource(Res.getMipMapID("fast_back"));
                                }
                                showchangelayout.show();
                                if(playService.isLive&&!playService.isPlayLiveBack()){
                                    // A swipe across the full screen width spans the whole day. On
                                    // a 1080 px screen, 540 px adds 43,199 s. The result is
                                    // clamped to 00:00:00 through 23:59:59.
                                    newProgress =(int) (nowTime+offset/MyApplication.width*(24*3600-1));
                                    if(newProgress>=(24*3600-1)){
                                        newProgress = (24*3600-1);
                                    }
                                    if(newProgress<0){
                                        newProgress = 0;
                                    }
                                    showchangelayout.setDuration(24*3600*1000-1000);
                                    showchangelayout.setProgress(newProgress*1000);
                                }else{
                                    // On-demand mapping with no clamping: a full-width swipe spans
                                    // the whole duration. With duration 600,000 on a 1,080 px
                                    // screen, a 270 px swipe adds 150,000 to the current position.
                                    newProgress = (int) (playService.getCurrentPlayDuration()+offset/MyApplication.width*playService.getDuration());
                                    showchangelayout.setDuration(playService.getDuration());
                                    showchangelayout.setProgress(newProgress);
                                }
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        if(isShow){
                            if(playService.isLive&&!playService.isPlayLiveBack()){
                                playService.liveSeekToPlayBack(newProgress*1000);
                            }else{
                                playService.movePlay(newProgress);
                            }
                            showchangelayout.delayHide();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if(isShow){
                            showchangelayout.delayHide();
                        }
                        break;
                }
                // Consuming every event is required, otherwise the view would not receive the MOVE
                // and UP events that follow ACTION_DOWN.
                return true;
            }
        });
    }

    /**
     * Reads the fragment arguments, which must be present, and sizes the cover. It then either
     * loads the listed item or shows what is already playing, and finally starts the one-second
     * refresh loop.
     */
    private void initData(){
        Bundle b = getArguments();
        isFromList = b.getBoolean(FROM_LIST,false);
        listCover = b.getString("list_cover");

        ViewGroup.LayoutParams params = radio_img_border.getLayoutParams();
        // The cover border is a square 476/750 of the screen width. On a 1,080 px screen: 1,080 ×
        // 476 = 514,080, divided by 750 gives 685 px. Multiplying before the integer division
        // keeps the fraction from being truncated to zero.
        params.width =  params.height = ((MyApplication.width*476/750));
        radio_img_border .setLayoutParams(params);
        if(isFromList){
            progress.setVisibility(View.VISIBLE);
            refreshDetail(b.getString("globalId_string"),true);
        }else{
            changePlayBtn(playService.isPause);
            refreshUi();
            refreshData();
        }
        // Kicks off the self-rescheduling tick in handler. The play button and onDestroy remove
        // it.
        handler.sendEmptyMessage(0);
    }

    /**
     * Message 0 is the one-second UI tick. Each delivery redraws and queues the next. Removing
     * messages of type 0 is the only way to stop the loop.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                refreshUi();
                handler.sendEmptyMessageDelayed(0, 1000);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fetches an item's detail. When isPlay is true, the result replaces the play list with that
     * single item at index 0. In every non-null case it updates the UI and the comment state. A
     * null result only hides the spinner.
     */
    private void refreshDetail(String id,final boolean isPlay){
        RadioBiz.getInstance().obtainAudioDetail(getActivity(), id, new OnHttpRequestListener<AudioBean>(){

            @Override
            public void onResult(int result, String msg, AudioBean obj) {
                progress.setVisibility(View.GONE);
                if(obj!=null){
                    if(isPlay){
                        List<AudioBean> audios = new ArrayList<AudioBean>();
                        audios.add(obj);
                        playService.playMusic(audios, 0);
                    }
                    refreshUi();
                    allowComment = obj.allowComment;
                    commentCount = obj.commentCount;
                    setCommentNum();
                }
            }
        });
    }

    private int allowComment;
    private int commentCount;

    /**
     * Runs its update only when the playing bean changes, by reference, from the cached audioBean.
     * Comment data comes from channelDetailBean when present; otherwise the detail is requested
     * without restarting playback. Any exception is printed and ignored.
     */
    private void refreshData() {
        try {
            if (reply_num_tv == null || playService == null || playService.getNowPlay() == null) return;
            AudioBean audioBean1 = playService.getNowPlay();
            if (audioBean == null || audioBean != audioBean1) {
                audioBean = audioBean1;
                id = audioBean1.getGlobalId();
                if (audioBean1 != null && audioBean1.channelDetailBean != null) {
                    allowComment = audioBean1.channelDetailBean.isAllowComment;
                    commentCount = audioBean1.channelDetailBean.commentCount;
                    setCommentNum();
                }else{
                    refreshDetail(playService.getId(),false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The count shows only when comments are allowed and at least one exists. An allowed but empty
     * item clears the text. A disallowed item keeps whatever text was there and shows the empty
     * icon.
     */
    private void setCommentNum() {
        if (1 == allowComment && commentCount > 0) {
            reply_btn.setImageResource(Res.getDrawableID("icon_radio_reply"));
            reply_num_tv.setText(String.valueOf(commentCount));
        } else {
            reply_btn.setImageResource(Res.getDrawableID("icon_radio_reply_empty"));
            if (1 == allowComment && commentCount == 0) {
                reply_num_tv.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // isBroadcast is true for the duration of a click and reset at the end, bracketing every
        // action the buttons trigger on playService.
        playService.isBroadcast = true;
        if(v == reply_btn){
            if (allowComment == 1) {
                // Chooses the comment target id: the item's globalId when it is non-empty and not
                // "0", else the channel detail's globalId under the same test, else "0".
                startActivity(new Intent(getActivity(), CommentListActivity.class).putExtra("globalId", audioBean == null || TextUtils.isEmpty(audioBean.globalId) || audioBean.globalId.equals("0") ? (audioBean.channelDetailBean == null || TextUtils.isEmpty(audioBean.channelDetailBean.globalId) || audioBean.channelDetailBean.globalId.equals("0") ? "0" : audioBean.channelDetailBean.globalId) : audioBean.globalId));
            }else{
                ToastUtils.showToast(getActivity().getApplicationContext(), "当前内容不支持评论");
            }
        } else if(v == pre_btn){
            if(playService!=null){
                playService.frontMusic();
            }
        } else if(v == play_btn){
            if(playService!=null){
                boolean isPause = playService.setStartOrPausePlay();
                // Any pending tick is removed first, so toggling twice can't queue two loops. The
                // tick is re-queued only if playback resumed.
                handler.removeMessages(0);
                if(!isPause){
                    handler.sendEmptyMessage(0);
                }
                changePlayBtn(isPause);
            }
        } else if(v == next_btn){
            if(playService!=null){
                // Advances only when a following entry exists in either the play list or the EPG
                // list.
                if(playService.getCurrenPlayIndex()+1<playService.getPlayListSize()||
                        playService.getCurrenPlayIndex()+1<playService.getEpgListListSize()){
                    playService.nextMusic();
                }
            }
        } else if(v == list_btn){
            // On-demand audio gets the play-list dialog. Live or live playback gets the live
            // dialog. Any open dialog of the same kind is closed first, so repeated taps don't
            // stack windows.
            if(!playService.isLive&&!playService.isPlayLiveBack()){
                closeDialog(demandDialog);
                demandDialog = new RadioDemandDialog(getActivity(),playService.getPlayList());
                demandDialog.show();
            }else{
                closeDialog(liveDialog);
                liveDialog = new RadioLiveDialog(getActivity());
                liveDialog.show();
            }
        }
        playService.isBroadcast = false;
    }

    private void changePlayBtn(boolean isPause){
        // The icon shows the action the button will perform: play while paused, pause while
        // playing.
        play_btn.setImageResource(Res.getDrawableID(isPause?"icon_radio_play":"icon_radio_pause"));
    }

    public void onShare(){
        if(playService!=null&&playService.getNowPlay()!=null){
            // The current EPG text serves as both title and description, and the share image falls
            // back to the list cover passed in the arguments when the player has none.
            shareDialog = new ShareDialog(getActivity(),false,playService.getPlayEpg(),playService.getPlayEpg(),TextUtils.isEmpty(playService.getPlayImg())?listCover:playService.getPlayImg(),playService.getNowPlay().href);
            shareDialog.filterPlatform = new int[]{4, 6, 7};
            shareDialog.globalId = id;
            shareDialog.show();
        }
    }

    private void refreshUi() {
        if(playService!=null){
            // Marks the following playService reads as a UI refresh, not a broadcast-triggered
            // action.
            playService.isBroadcast = false;
            changePlayBtn(playService.isPause);
            AudioBean audioBean = playService.getNowPlay();
            if (audioBean != null) {
                refreshData();
                setMaxTime();
                // Live items are titled by the current programme from the EPG, when one exists;
                // on-demand items by their own title.
                String nowTitle = playService.isLive&&audioBean.epg!=null?audioBean.epg.ProgramName:audioBean.title;  //当前播放点的名字

                if(!JsonUtils.checkStringIsNull(title)||!title.equals(nowTitle)){
                    title = nowTitle;
                    tv_topbar_title.setText(audioBean.channelName);
                    radio_title_tv.setText(title);
                }
                if(!JsonUtils.checkStringIsNull(oldImageUrl)||!oldImageUrl.equals(audioBean.imageUrl)){
                    oldImageUrl = audioBean.imageUrl;
                    ImageLoader.getInstance().displayImage(audioBean.imageUrl, radio_img,new ImageLoadingListenerAdapter() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Rotation starts only once a cover has loaded and playback is
                            // running. The activity check comes before the blur, because the blur
                            // needs a live context.
                            if(playService!=null&&!playService.isPause){
                                startAnim();
                            }
                            if(getActivity()==null||getActivity().isFinishing())return;
                            if(radio_player_bg!=null&&loadedImage!=null){
                                // A blurred copy of the cover, radius 32, becomes the page
                                // background behind the sharp rotating cover.
                                Bitmap blurBitmap = BlurUtils.fastblur(getActivity(), loadedImage, 32);
                                radio_player_bg.setImageBitmap(blurBitmap);
                            }
                        }
                    });
                }
                if(!isSeekTracking){
                    setNowTime();
                }
            }
        }
    }

    /**
     * One full turn every 10 s at constant speed, repeating indefinitely. The second and later
     * calls resume the existing animator rather than build a new one.
     */
    private void startAnim(){
        if(objectAnimator==null){
            objectAnimator = ObjectAnimator.ofFloat(radio_img, "rotation", 0f,360f);
            objectAnimator.setDuration(10000);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatCount(-1);
            objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
            objectAnimator.start();
        }else{
            objectAnimator.resume();
        }
    }

    /**
     * 设置最大时间
     */
    private void setMaxTime(){
        String s = totaltime_tv.getText().toString();
        if(s.equals(maxTimeText)){
            return ;
        }
        // Sets the total-time text and the seek bar range for the mode. A live stream moved to
        // playback shows its "endtime" and spans 86,399 seconds. Live playback with a URL shows
        // "endtime" and uses the duration. Plain live or playback without a URL spans the day to
        // 23:59:59. On-demand uses duration, divided by 1000 for the text.
        int duration = playService.getDuration();
        if(playService.isLive){
            if(playService.liveSeekToPlayBack){
                Uri parse = Uri.parse(playService.url);
                String endtime = parse.getQueryParameter("endtime");
                totaltime_tv.setText(Utils.changeTimestamp2Date(endtime,"HH:mm:ss"));
                mediacontroller_seekbar.setMax(24*3600-1);
            }else if(playService.isPlayLiveBack()){
                if(!TextUtils.isEmpty(playService.url)){
                    Uri parse = Uri.parse(playService.url);
                    String endtime = parse.getQueryParameter("endtime");
                    totaltime_tv.setText(Utils.changeTimestamp2Date(endtime,"HH:mm:ss"));
                    mediacontroller_seekbar.setMax(duration);
                }else{
                    totaltime_tv.setText("23:59:59");
                    mediacontroller_seekbar.setMax(24*3600-1);
                }

            }else{
                totaltime_tv.setText("23:59:59");
                mediacontroller_seekbar.setMax(24*3600-1);
            }
        }else{
            totaltime_tv.setText(Utils.getTime(duration/1000));
            mediacontroller_seekbar.setMax(duration);
        }
    }

    /**
     * Puts the bar and the current-time text in the same units setMaxTime chose for the mode.
     */
    private void setNowTime(){
        if(playService.isLive){
            // Same seconds-of-day arithmetic as the swipe's ACTION_DOWN, so the bar and a gesture
            // started now agree on the position.
            if(playService.liveSeekToPlayBack){
                int lastDuration = playService.getCurrentPlayDuration();
                Uri parse = Uri.parse(playService.url);
                String starttime = parse.getQueryParameter("starttime");
                String date = Utils.changeTimestamp2Date(starttime,"yyyy-MM-dd");
                long stamp = Utils.changeDate2Stamp(date, "yyyy-MM-dd");
                long timestamp = stamp/1000;
                int stTime = Integer.parseInt(starttime);
                int nowTime =(int) (stTime-timestamp)+(int)lastDuration/1000;
                nowtime_tv.setText(Utils.getTime(nowTime,true));
                mediacontroller_seekbar.setProgress(nowTime);
            }else if(playService.isPlayLiveBack()){
                int lastDuration = playService.getCurrentPlayDuration();
                mediacontroller_seekbar.setProgress(lastDuration);
                // The EPG hour start, converted from milliseconds to seconds, plus seconds played
                // gives the clock time shown. The bar itself uses the raw played duration.
                int starttime = (int)playService.getNowPlay().epg.startHourTimeStamp/1000;
                int nowTime = starttime+(int)lastDuration/1000;
                nowtime_tv.setText(Utils.getTime(nowTime,true));
            }else{
                // Plain live follows the wall clock: the bar shows the current time of day and the
                // text the current HH:mm:ss.
                mediacontroller_seekbar.setProgress(Utils.getCurrentTime(String.valueOf(System.currentTimeMillis())));
                nowtime_tv.setText(Utils.changeTimestamp2Date(String.valueOf(System.currentTimeMillis()),"HH:mm:ss"));
            }
        }else{
            int currentPlayDuration = playService.getCurrentPlayDuration();
            mediacontroller_seekbar.setProgress(currentPlayDuration);
            nowtime_tv.setText(Utils.getTime(currentPlayDuration/1000));
        }
    }

    @Override
    public void onBackPress() {
        super.onBackPress();

        if(playService!=null){
            // Slows playService's refresh back down once the player page is left, undoing the 1000
            // set in initListener.
            playService.setRefreshDelay(10000);
        }
        checkPageCanFinish();
        getActivity().overridePendingTransition(0, Res.getAnimID("activity_translate_out"));
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Each playback broadcast syncs the cover rotation with the pause state, then
                // redraws the page. Exceptions are printed so one bad update doesn't break later
                // broadcasts.
                if(playService!=null&&!playService.isPause){
                    startAnim();
                }else{
                    if(objectAnimator!=null){
                        objectAnimator.pause();
                    }
                }
                refreshUi();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        try {
            // Stops the tick loop and unregisters the receiver, so neither touches the views after
            // destruction. Errors here are ignored, and super.onDestroy still runs.
            handler.removeMessages(0);
            playService.isBroadcast = true;
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
