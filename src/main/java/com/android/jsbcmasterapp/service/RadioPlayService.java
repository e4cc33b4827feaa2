/*
 * Holds one MediaPlayer fed by three sources: an on-demand list (playMusic), a live channel stream
 * (playLive) and replays built from programme timestamps (playLiveBack, liveSeekToPlayBack). Each
 * source call sets the shared state (playList, playIndex, channel, epgList, nowPlay) and then goes
 * through start. start releases the old player, prepares the new URL asynchronously and
 * broadcasts. The MediaPlayer callbacks, the play/pause toggle and the next/previous steps all
 * read and change isPlaying, isPause and prepared. The service goes to the foreground in onCreate,
 * and a main-thread handler ticks progress until exit or onDestroy.
 */
package com.android.jsbcmasterapp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.type.AudioBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Audio player of the app (radio live, live playback and on-demand lists), bound by the
 * application. Every state change is announced by the local broadcast
 * "com.android.jsbcmasterapp.myplay" (extra "action": start, pause, complete, progress); while
 * playing, progress is also announced every refresh delay when isBroadcast is set.
 */
public class RadioPlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final String ACTION_PLAY = "com.android.jsbcmasterapp.myplay";
    private static final String CHANNEL_ID = "radio_play";

    /**
     * Every state change sets isPlaying and isPause to opposite values. isBroadcast gates only the
     * periodic progress tick, not the other broadcasts.
     */
    public boolean isLive, isBroadcast = true, isPlaying, isPause = true;
    /** True while a live channel plays back from a time of day picked on the seek bar. */
    public boolean liveSeekToPlayBack;
    /** Current URL; replays carry starttime/endtime (epoch seconds) query parameters. */
    public String url;
    /** Programmes of the playing date of the live channel. */
    public List<EPGDetailBean> epgList;
    /**
     * Index into the channel's EPG days chosen by the caller; kept so playEpg replays on the same
     * day.
     */
    public int dateIndex;

    private final IBinder binder = new LocalBinder();
    private Context context;
    private MediaPlayer player;
    /**
     * prepared is true only between onPrepared and the next releasePlayer, and player calls that
     * need a prepared player check it. playLiveBack marks that a past programme of a live channel
     * is playing.
     */
    private boolean prepared, playLiveBack;
    private List<AudioBean> playList = new ArrayList<>();
    /**
     * Index into playList for on-demand audio, and into epgList for a live channel.
     */
    private int playIndex;
    private ChannelDetailBean channel;
    private AudioBean nowPlay;
    /**
     * Period of the progress tick in ms; setRefreshDelay changes it.
     */
    private int refreshDelay = 10000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every time, so the tick keeps running while paused. It stops only through
     * removeCallbacks in exit, onDestroy or setRefreshDelay.
     */
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            if (isPlaying && isBroadcast) send("progress");
            handler.postDelayed(this, refreshDelay);
        }
    };

    public class LocalBinder extends Binder {
        public RadioPlayService getService() {
            return RadioPlayService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // toForeground also runs on every start command and on each new source, so the
        // notification title follows the current programme.
        toForeground();
        handler.postDelayed(refresher, refreshDelay);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        toForeground();
        return START_NOT_STICKY;
    }

    private void toForeground() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel with an id that already exists does not add a second channel, so
            // repeated calls are harmless.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "广播播放", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        AudioBean bean = getNowPlay();
        builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(bean == null ? "广播" : bean.getEpgTitle())
                .setOngoing(true);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes it
            // with the latest launch intent.
            builder.setContentIntent(android.app.PendingIntent.getActivity(this, 0, launch,
                    android.app.PendingIntent.FLAG_IMMUTABLE | android.app.PendingIntent.FLAG_UPDATE_CURRENT));
        }
        try {
            // A failure here is only logged, and the service carries on without foreground status.
            startForeground(1001, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Removing the pending tick and reposting makes the new delay count from now, not after the
     * old tick fires.
     */
    public void setRefreshDelay(int ms) {
        refreshDelay = ms;
        handler.removeCallbacks(refresher);
        handler.postDelayed(refresher, ms);
    }

    /** Announces the current state once (screens call it on resume). */
    public void refreshProgress(int what) {
        send("progress");
    }

    /**
     * Nothing is sent while context is null. The intent carries only the action name, so receivers
     * read the details back from the bound service.
     */
    private void send(String action) {
        if (context == null) return;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_PLAY).putExtra("action", action));
    }

    // ---------------- sources ----------------

    public void playMusic(List<AudioBean> list, int index) {
        if (list == null || list.isEmpty()) return;
        // A copy, so the caller's list can change without touching the playing one. nextMusic and
        // frontMusic pass playList back in, and it is copied again.
        playList = new ArrayList<>(list);
        isLive = false;
        playLiveBack = false;
        liveSeekToPlayBack = false;
        channel = null;
        epgList = null;
        // Clamps the index into range: with 3 items, 7 becomes 2 and -1 becomes 0.
        playIndex = Math.max(0, Math.min(index, playList.size() - 1));
        nowPlay = playList.get(playIndex);
        start(nowPlay.url);
    }

    /** Plays the channel's live stream; playIndex is the programme now on air on that date. */
    public void playLive(ChannelDetailBean detail, int dateIndex, int playIndex) {
        if (detail == null) return;
        selectChannel(detail, dateIndex, playIndex);
        playLiveBack = false;
        liveSeekToPlayBack = false;
        // liveUrl may return null, and then start only broadcasts "complete" without creating a
        // player.
        start(liveUrl());
    }

    /** Plays back a past programme of the channel. */
    public void playLiveBack(ChannelDetailBean detail, EPGDetailBean epg, int dateIndex, int playIndex) {
        if (detail == null || epg == null) return;
        selectChannel(detail, dateIndex, playIndex);
        playLiveBack = true;
        liveSeekToPlayBack = false;
        // EPG timestamps are in ms and the query wants seconds: a timeStamp of 3600500 gives
        // starttime=3600.
        start(replayUrl(epg.audioReplayUrl != null ? epg.audioReplayUrl : replayBase(),
                epg.timeStamp / 1000, epg.endTimeStamp / 1000));
    }

    /** Live only: plays back from the given time of today (ms since midnight) up to now. */
    public void liveSeekToPlayBack(int ms) {
        if (channel == null) return;
        // Builds today's local midnight; the seek offset ms is added to it.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Example: ms = 3600000 gives a start one hour after midnight in epoch seconds, with now
        // as the replay's end.
        long start = (c.getTimeInMillis() + ms) / 1000, now = System.currentTimeMillis() / 1000;
        String base = replayBase();
        // A start within 5 seconds of now or later, or a missing replay base, falls back to the
        // live stream. A seek to 3 seconds ago therefore plays live.
        if (start >= now - 5 || TextUtils.isEmpty(base)) {
            liveSeekToPlayBack = false;
            start(liveUrl());
            return;
        }
        liveSeekToPlayBack = true;
        start(replayUrl(base, start, now));
    }

    /**
     * Live mode empties playList, so getPlayListSize is 0. An out-of-range dateIndex gives an
     * empty epgList and a null epgBean. An out-of-range index leaves bean.epg null, so liveUrl
     * falls back to the channel's first play info.
     */
    private void selectChannel(ChannelDetailBean detail, int dateIndex, int index) {
        channel = detail;
        isLive = true;
        playList = new ArrayList<>();
        this.dateIndex = dateIndex;
        EPGBean day = null;
        if (detail.epg != null && detail.epg.EPG != null && dateIndex >= 0 && dateIndex < detail.epg.EPG.size()) {
            day = detail.epg.EPG.get(dateIndex);
        }
        epgList = day == null ? new ArrayList<EPGDetailBean>() : day.Data;
        if (epgList == null) epgList = new ArrayList<>();
        playIndex = index;
        AudioBean bean = new AudioBean();
        bean.channelDetailBean = detail;
        bean.channelName = detail.channelName;
        bean.title = detail.channelName;
        bean.imageUrl = detail.channelImg;
        bean.globalId = detail.globalId;
        bean.extraId = detail.extraId;
        bean.href = detail.shareUrl;
        bean.articleType = 81;
        bean.epgBean = day;
        bean.epg = index >= 0 && index < epgList.size() ? epgList.get(index) : null;
        nowPlay = bean;
    }

    private String liveUrl() {
        // Prefers the programme's own audioLiveUrl. Any missing step in the channel.liveInfo chain
        // (null or empty list) is caught and gives null.
        EPGDetailBean epg = nowPlay == null ? null : nowPlay.epg;
        if (epg != null && !TextUtils.isEmpty(epg.audioLiveUrl)) return epg.audioLiveUrl;
        try {
            return channel.liveInfo.data.get(0).playInfos.get(0).url;
        } catch (Exception e) {
            return null;
        }
    }

    private String replayBase() {
        // The first programme of the day with a replay URL wins; only if none has one is the
        // channel's first play info used.
        for (EPGDetailBean e : epgList == null ? new ArrayList<EPGDetailBean>() : epgList) {
            if (!TextUtils.isEmpty(e.audioReplayUrl)) return e.audioReplayUrl;
        }
        try {
            return channel.liveInfo.data.get(0).playInfos.get(0).replayUrl;
        } catch (Exception e) {
            return null;
        }
    }

    private static String replayUrl(String base, long start, long end) {
        if (TextUtils.isEmpty(base)) return null;
        // Uses & when the base already has a query: base "a?x=1" with 10 and 20 gives
        // "a?x=1&starttime=10&endtime=20".
        return base + (base.contains("?") ? "&" : "?") + "starttime=" + start + "&endtime=" + end;
    }

    // ---------------- player ----------------

    private void start(String newUrl) {
        // url is stored even when empty, so setStartOrPausePlay's replay branch reuses the last
        // requested URL.
        url = newUrl;
        releasePlayer();
        isPlaying = false;
        isPause = true;
        if (TextUtils.isEmpty(newUrl)) {
            send("complete");
            return;
        }
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setDataSource(newUrl);
            player.prepareAsync();
            // The flags switch to playing before preparation ends. onPrepared starts playback only
            // if no pause arrived in between.
            isPause = false;
            isPlaying = true;
            toForeground();
            send("start");
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
            send("complete");
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // A pause during preparation leaves the prepared player idle until setStartOrPausePlay
        // starts it.
        if (!isPause) mp.start();
        // One source therefore broadcasts "start" twice: once on request, once when prepared.
        send("start");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        isPlaying = false;
        isPause = true;
        send("complete");
        // Advances automatically only for an on-demand list that has a next item; a live stream
        // just ends with "complete".
        if (!isLive && playIndex + 1 < playList.size()) nextMusic();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        releasePlayer();
        isPlaying = false;
        isPause = true;
        send("complete");
        return true;
    }

    private void releasePlayer() {
        prepared = false;
        if (player != null) {
            try {
                // Exceptions from a player in a bad state are swallowed, so the reference is
                // always cleared afterwards.
                player.reset();
                player.release();
            } catch (Exception ignored) {
            }
            player = null;
        }
    }

    /** Toggles play/pause; returns true when now paused. */
    public boolean setStartOrPausePlay() {
        // No player exists when nothing has started yet, after an error or after exit, so the
        // current source is rebuilt. A replay reuses url, while a live channel recomputes its
        // stream.
        if (player == null) {
            if (nowPlay == null) return true;
            start(isLive ? (playLiveBack || liveSeekToPlayBack ? url : liveUrl()) : nowPlay.url);
            // start leaves isPause false once preparation has begun, and true for an empty URL or
            // a failed start.
            return isPause;
        }
        if (isPause) {
            isPause = false;
            isPlaying = true;
            // If the player is still preparing, onPrepared starts it because isPause is now false.
            if (prepared) player.start();
            send("start");
        } else {
            pausePlay();
        }
        return isPause;
    }

    public void pausePlay() {
        // Only a prepared, running player is paused, but the flags are set either way.
        if (player != null && prepared && player.isPlaying()) player.pause();
        boolean was = isPlaying;
        isPause = true;
        isPlaying = false;
        // "pause" is broadcast only when the state really changed from playing.
        if (was) send("pause");
    }

    public void movePlay(int ms) {
        if (player != null && prepared) {
            try {
                // Negative offsets are clamped to 0, and the call does nothing while the player is
                // preparing.
                player.seekTo(Math.max(0, ms));
            } catch (Exception ignored) {
            }
        }
    }

    public void frontMusic() {
        if (isLive) {
            // A live channel steps through the day's programmes. playEpg bounds-checks, so nothing
            // happens at the first programme.
            playEpg(playIndex - 1);
        } else if (playIndex > 0) {
            playMusic(playList, playIndex - 1);
        }
    }

    public void nextMusic() {
        if (isLive) {
            playEpg(playIndex + 1);
        } else if (playIndex + 1 < playList.size()) {
            playMusic(playList, playIndex + 1);
        }
    }

    /** Live channel: a programme already over is played back, the one on air goes live. */
    private void playEpg(int index) {
        if (epgList == null || index < 0 || index >= epgList.size() || channel == null) return;
        EPGDetailBean epg = epgList.get(index);
        long now = System.currentTimeMillis();
        // A programme that has not begun is skipped. One in progress (start ≤ now < end) plays
        // live, and a finished one is replayed: with an end of 10:00 and now 10:05 it replays.
        if (epg.timeStamp > now) return;
        if (epg.endTimeStamp > now) playLive(channel, dateIndex, index);
        else playLiveBack(channel, epg, dateIndex, index);
    }

    public int getCurrentPlayDuration() {
        try {
            return player != null && prepared ? player.getCurrentPosition() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public int getDuration() {
        try {
            if (player != null && prepared && player.getDuration() > 0) return player.getDuration();
        } catch (Exception ignored) {
        }
        // On-demand audio falls back to the bean's duration in seconds times 1000, so 245 gives
        // 245000 ms; live gives 0.
        return nowPlay != null && !isLive ? nowPlay.duration * 1000 : 0;
    }

    public boolean isPlayLiveBack() {
        return playLiveBack;
    }

    public AudioBean getNowPlay() {
        return nowPlay;
    }

    public String getId() {
        return nowPlay == null ? null : nowPlay.getGlobalId();
    }

    public int getCurrenPlayIndex() {
        return playIndex;
    }

    public int getPlayListSize() {
        return playList.size();
    }

    public int getEpgListListSize() {
        return epgList == null ? 0 : epgList.size();
    }

    public List<AudioBean> getPlayList() {
        return playList;
    }

    public String getPlayEpg() {
        return nowPlay == null ? "" : nowPlay.getEpgTitle();
    }

    public String getPlayImg() {
        return nowPlay == null ? null : nowPlay.imageUrl;
    }

    /** Stops playback and the service (application exit). */
    public void exit() {
        handler.removeCallbacks(refresher);
        releasePlayer();
        isPlaying = false;
        isPause = true;
        // Removes the notification before stopping. Bound clients keep the service alive until
        // they unbind.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Also stops the tick when the service ends without exit being called.
        handler.removeCallbacks(refresher);
        releasePlayer();
        super.onDestroy();
    }
}
