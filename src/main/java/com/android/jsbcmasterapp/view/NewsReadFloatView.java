/*
 * Builds, in code, a white pill-shaped bar holding a cover, a play/pause button and a close
 * button, meant for a FrameLayout parent that places it at the bottom end. isPlaying is the single
 * play state: changePlayBtn sets it, swaps the button icon and starts or pauses the cover
 * rotation, and the play button toggles it before reporting. The close button reports -1, then
 * stopPlay cancels the rotation and detaches the bar.
 */
package com.android.jsbcmasterapp.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

/**
 * Floating "read aloud" bar at the bottom right of a page: a spinning round cover, a play/pause
 * button and a close button. The buttons report to newsReadStatusListener: 0 resume, 1 pause,
 * -1 stop (the bar then removes itself).
 */
public class NewsReadFloatView extends LinearLayout {
    public OnNewsReadStatusListener newsReadStatusListener;
    private final ImageView cover, playBtn;
    private final ObjectAnimator animator;
    private boolean isPlaying;

    public interface OnNewsReadStatusListener {
        void onNewsReadStatus(int status);
    }

    public NewsReadFloatView(Context context, String bgImgUrl) {
        super(context);
        // Density is truncated to a whole number, so at density 2.75 every size uses 2 and the 16
        // dp margin becomes 32 px.
        int dp = (int) context.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.setMargins(0, 0, 16 * dp, 80 * dp);
        setLayoutParams(params);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(6 * dp, 6 * dp, 6 * dp, 6 * dp);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(30 * dp);
        bg.setStroke(dp, Color.LTGRAY);
        setBackground(bg);
        cover = new ImageView(context);
        addView(cover, new LayoutParams(40 * dp, 40 * dp));
        if (bgImgUrl != null && !bgImgUrl.isEmpty())
            Glide.with(context).load(bgImgUrl).circleCrop().into(cover);
        playBtn = new ImageView(context);
        playBtn.setImageResource(android.R.drawable.ic_media_play);
        addView(playBtn, new LayoutParams(36 * dp, 36 * dp));
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(close, new LayoutParams(36 * dp, 36 * dp));
        // One full turn every 8 seconds at constant speed, repeating until cancelled. It is
        // started only through changePlayBtn(true).
        animator = ObjectAnimator.ofFloat(cover, "rotation", 0f, 360f);
        animator.setDuration(8000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is reported: a tap from paused sends 0 and a tap from playing
                // sends 1. The first tap sends 0, since isPlaying starts false.
                changePlayBtn(!isPlaying);
                if (newsReadStatusListener != null) newsReadStatusListener.onNewsReadStatus(isPlaying ? 0 : 1);
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears -1 while the bar is still attached; stopPlay then detaches
                // it.
                if (newsReadStatusListener != null) newsReadStatusListener.onNewsReadStatus(-1);
                stopPlay();
            }
        });
    }

    public void startAnim() {
        // A paused rotation resumes from its current angle. After stopPlay's cancel the animator
        // is no longer started, so it starts again from 0.
        if (animator.isPaused()) animator.resume();
        else if (!animator.isStarted()) animator.start();
    }

    public void pauseAnim() {
        if (animator.isRunning()) animator.pause();
    }

    /** Shows the pause button while reading (true) and the play button otherwise. */
    public void changePlayBtn(boolean playing) {
        isPlaying = playing;
        playBtn.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (playing) startAnim();
        else pauseAnim();
    }

    /** Reading ended: stops the animation and takes the bar off the page. */
    public void stopPlay() {
        isPlaying = false;
        animator.cancel();
        // With no parent, nothing is removed.
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }
}
