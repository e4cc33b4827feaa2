/*
 * Builds a bottom bar in code over an IjkVideoView set later through setSurface_view. Taps toggle
 * the bar and post a 5-second hide. While playing, one progress runnable reposts itself each
 * second to update the bar, the time label and the furthest position reached. Each path that
 * starts playback removes that runnable before posting it, so only one update loop runs.
 * changeScreen flips orientation and window flags and resizes the area holding the video. The
 * public listener fields let the page react to taps, the lock, full-screen changes, completion and
 * play starts.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Controls laid over the detail page's video: play/pause, position bar with times, lock and
 * full screen. A tap on the video shows or hides the bar, which also hides itself after 5 s.
 * Full screen turns the activity to landscape and stretches the video's parent.
 */
public class VideoViewController extends RelativeLayout {
    /**
     * Changed only by changeScreen; public so the page can read which mode it is in.
     */
    public boolean isFullScreen;
    public OnVideoClickListener onVideoClickListener;
    public ShowHideListnener showHideListnener;
    public OnLockClickListener onLockClickListener;
    public OnScreenChangeListener screenChangeListener;
    public OnCompleteListener completeListener;
    public OnPlayListener playListener;

    public interface OnVideoClickListener {
        void onVideClick(boolean is_show, boolean isGestureClick);
    }

    public interface ShowHideListnener {
        void showhide();
    }

    public interface OnLockClickListener {
        void onLockClick(boolean isLocked);
    }

    public interface OnScreenChangeListener {
        void onScreenChange(boolean isFullScreen);
    }

    public interface OnCompleteListener {
        void onCompletion();
    }

    public interface OnPlayListener {
        void onPlay(View view, int index, String url, boolean isLocal);
    }

    /**
     * changeScreen resizes topView if set, otherwise parentView.
     */
    private RelativeLayout parentView, topView;
    private IjkVideoView videoView;
    private final LinearLayout bar;
    private final ImageView playBtn, lockBtn, screenBtn;
    private final SeekBar seekBar;
    private final TextView timeTv;
    /**
     * isPaused is set only by a user pause, and makes restart do nothing until play or resetPlayer
     * clears it.
     */
    private boolean isLocked, isPaused;
    /**
     * maxTime is in seconds and only grows. normalHeight is the height saved on entering full
     * screen. screenWidth stays 0 until getScreenSize runs.
     */
    private int maxTime, normalHeight, screenWidth;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            bar.setVisibility(GONE);
            // The listener is told only when the bar hides by this timer, not when a tap hides it.
            if (showHideListnener != null) showHideListnener.showhide();
        }
    };
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView == null) return;
            int pos = videoView.getCurrentPosition(), duration = videoView.getDuration();
            maxTime = Math.max(maxTime, pos / 1000);
            // Scales the position to 0..1000. For example, 30000 ms of 120000 gives 250. The long
            // keeps 1000 * pos from overflowing int beyond about 35 minutes.
            if (duration > 0) seekBar.setProgress((int) (1000L * pos / duration));
            timeTv.setText(format(pos) + "/" + format(duration));
            // Reposts itself every second until a stop path removes it.
            postDelayed(this, 1000);
        }
    };

    public VideoViewController(Context context) {
        this(context, null);
    }

    public VideoViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The density is truncated to a whole number, so 1.5 gives 1 and 2.75 gives 2. Sizes here
        // are coarser than true dp.
        int dp = (int) context.getResources().getDisplayMetrics().density;
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        playBtn = icon(android.R.drawable.ic_media_play, dp);
        bar.addView(playBtn);
        seekBar = new SeekBar(context);
        // A range of 1000 gives the seek bar steps of a tenth of a percent, matching the scaling
        // in the progress update and the seek.
        seekBar.setMax(1000);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        timeTv = new TextView(context);
        timeTv.setTextColor(Color.WHITE);
        bar.addView(timeTv);
        lockBtn = icon(android.R.drawable.ic_lock_lock, dp);
        bar.addView(lockBtn);
        screenBtn = icon(android.R.drawable.ic_menu_crop, dp);
        bar.addView(screenBtn);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 44 * dp);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bar, lp);
        bar.setVisibility(GONE);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video flips the bar. Showing restarts the 5-second hide, and hiding
                // cancels it.
                boolean show = bar.getVisibility() != VISIBLE;
                bar.setVisibility(show ? VISIBLE : GONE);
                removeCallbacks(hideRunnable);
                if (show) postDelayed(hideRunnable, 5000);
                // This tap path always reports false for isGestureClick.
                if (onVideoClickListener != null) onVideoClickListener.onVideClick(show, false);
            }
        });
        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null) return;
                if (videoView.isPlaying()) pauseAndChangePlayImage();
                else {
                    videoView.start();
                    isPaused = false;
                    changePlayImage(false);
                    // Removing before posting prevents a second one-second loop when playback
                    // starts while one is already running.
                    removeCallbacks(progressRunnable);
                    post(progressRunnable);
                }
            }
        });
        lockBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking disables the seek bar and the play and screen buttons. Tapping the video
                // still shows and hides the bar, and the lock button itself stays active.
                isLocked = !isLocked;
                lockBtn.setImageResource(isLocked ? android.R.drawable.ic_lock_idle_lock : android.R.drawable.ic_lock_lock);
                seekBar.setEnabled(!isLocked);
                playBtn.setEnabled(!isLocked);
                screenBtn.setEnabled(!isLocked);
                if (onLockClickListener != null) onLockClickListener.onLockClick(isLocked);
            }
        });
        screenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScreen();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                // Only user drags seek; updates from the progress runnable pass fromUser as false
                // and are skipped. For example, with a duration of 200000 ms, progress 500 seeks
                // to 100000 ms.
                if (fromUser && videoView != null)
                    videoView.seekTo((int) ((long) videoView.getDuration() * progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
                // The bar stays up while the user drags, and a fresh 5-second hide is posted when
                // they let go.
                removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                postDelayed(hideRunnable, 5000);
            }
        });
    }

    private ImageView icon(int res, int dp) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(res);
        image.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
        return image;
    }

    private static String format(int ms) {
        int s = Math.max(ms, 0) / 1000;
        // Minutes are not wrapped into hours, so 3725 s shows as 62:05.
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public void setParentView(RelativeLayout parentView) {
        this.parentView = parentView;
    }

    /** top: the area holding the video; videoView: the player this controller drives. */
    public void setSurface_view(RelativeLayout top, IjkVideoView videoView) {
        this.topView = top;
        this.videoView = videoView;
        // Completion stops the update loop and shows the play icon but leaves isPaused as it was,
        // so a later restart still runs.
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                removeCallbacks(progressRunnable);
                changePlayImage(true);
                if (completeListener != null) completeListener.onCompletion();
            }
        });
    }

    public void getScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Full screen uses this width to work out a 16:9 height on exit when no height was saved;
        // call it before changeScreen.
        screenWidth = dm.widthPixels;
    }

    public void play(String url) {
        if (videoView == null) return;
        videoView.setVideoPath(url);
        videoView.start();
        isPaused = false;
        changePlayImage(false);
        removeCallbacks(progressRunnable);
        post(progressRunnable);
        // Always reports index 0 and isLocal false.
        if (playListener != null) playListener.onPlay(this, 0, url, false);
    }

    public void restart(int ms) {
        // Does nothing without a video view or after a user pause, so a restart cannot override
        // the user's choice.
        if (videoView == null || isPaused) return;
        videoView.seekTo(ms);
        videoView.start();
        changePlayImage(false);
        removeCallbacks(progressRunnable);
        post(progressRunnable);
    }

    /**
     * Only stops playback and the update loop; it neither sets isPaused nor changes the icon.
     */
    public void pause() {
        if (videoView != null) videoView.pause();
        removeCallbacks(progressRunnable);
    }

    public void pauseAndChangePlayImage() {
        isPaused = true;
        pause();
        changePlayImage(true);
    }

    /** true shows the play icon (paused), false the pause icon (playing). */
    public void changePlayImage(boolean showPlay) {
        playBtn.setImageResource(showPlay ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause);
    }

    /**
     * Resets only the controls; the player itself is left untouched.
     */
    public void resetPlayer() {
        removeCallbacks(progressRunnable);
        seekBar.setProgress(0);
        timeTv.setText("");
        isPaused = false;
        changePlayImage(true);
    }

    public void stop() {
        removeCallbacks(progressRunnable);
        removeCallbacks(hideRunnable);
        // Both timers are removed first, so neither runs on a view whose playback has stopped.
        if (videoView != null) videoView.stopPlayback();
    }

    /** Furthest position reached, in seconds. */
    public int getMaxTime() {
        return maxTime;
    }

    public void changeScreen() {
        // Outside an Activity nothing changes, not even isFullScreen.
        if (!(getContext() instanceof Activity)) return;
        Activity activity = (Activity) getContext();
        isFullScreen = !isFullScreen;
        activity.setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (isFullScreen) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View target = topView != null ? topView : parentView;
        if (target != null) {
            ViewGroup.LayoutParams params = target.getLayoutParams();
            if (isFullScreen) {
                // The height is saved before it becomes MATCH_PARENT, so leaving full screen can
                // restore it, even if it was WRAP_CONTENT.
                normalHeight = params.height;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // With no saved height the 16:9 fallback applies. For example, screenWidth 1080
                // gives 1080 * 9 / 16 = 607 px.
                params.height = normalHeight != 0 ? normalHeight : screenWidth * 9 / 16;
            }
            target.setLayoutParams(params);
        }
        if (screenChangeListener != null) screenChangeListener.onScreenChange(isFullScreen);
    }
}
