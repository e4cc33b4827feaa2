/*
 * Wraps the framework VideoView so callers can register IMediaPlayer listeners. The constructor
 * installs framework listeners that forward to them, passing one placeholder object in place of
 * the MediaPlayer. position holds the list item being played, or -1 when none; play sets it, and
 * completion, error and stopPlayback clear it. The stop listener fires only when stopPlayback ends
 * a play that had a position, including the stop made when the view leaves the window.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Inline list video player on the framework VideoView. Callers attach IjkPlayer-style listeners
 * (they receive a placeholder IMediaPlayer), then play(url, pos).
 * When the view leaves the window, playback stops and the stop listener is told.
 */
public class FullVideoView extends VideoView {
    public int mVideoWidth, mVideoHeight;
    private ViewGroup parentViewGroup;
    private int position = -1;
    private final IMediaPlayer player = new IMediaPlayer() {
    };
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private OnStopListener stopListener;

    public interface OnStopListener {
        void stop();
    }

    public FullVideoView(Context context) {
        this(context, null);
    }

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is needed here, because this class's same-named methods take IMediaPlayer
        // listeners and only store them.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (preparedListener != null) preparedListener.onPrepared(player);
            }
        });
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                position = -1;
                if (completionListener != null) completionListener.onCompletion(player);
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                position = -1;
                // Without an error listener this returns false, and VideoView goes on with its own
                // error handling.
                return errorListener != null && errorListener.onError(player, what, extra);
            }
        });
    }

    /** Whether the playback controls are shown over the video. */
    public void setIsShow(boolean isShow) {
        // Null removes any controller, so the video shows without controls.
        setMediaController(isShow ? new MediaController(getContext()) : null);
    }

    public void setParentViewGroup(ViewGroup parent) {
        this.parentViewGroup = parent;
    }

    /**
     * The setters return this so calls can be chained before play().
     */
    public FullVideoView setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
        return this;
    }

    public FullVideoView setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completionListener = l;
        return this;
    }

    public FullVideoView setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        errorListener = l;
        return this;
    }

    public FullVideoView setStopListener(OnStopListener l) {
        stopListener = l;
        return this;
    }

    /** Plays url for the list item at position, showing the player inside its parent group. */
    public void play(String url, int position) {
        this.position = position;
        if (parentViewGroup != null) parentViewGroup.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        setVideoPath(url);
        // Registers this view as the current video with PlayerUtils.
        com.android.jsbcmasterapp.utils.PlayerUtils.getInstance().setCurrentVideo(this);
        start();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // A stop with no play under way, such as after completion or an error, does not reach the
        // stop listener.
        if (position != -1 && stopListener != null) stopListener.stop();
        position = -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a view with a play under way is stopped here, so the stop listener fires at most
        // once per play.
        if (position != -1) stopPlayback();
        super.onDetachedFromWindow();
    }
}
