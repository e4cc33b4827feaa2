/*
 * Wraps a framework VideoView with a media controller and passes player events to one
 * MediaPlayerImpl listener. setUrl must come before openVideo, which starts playback and reports
 * onExpend at once. The prepared and size-change events report recalculate. Completion is handled
 * only after setParentViewGroup, which hides that group and reports onShrik.
 */
package com.android.jsbcmasterapp.livehddetail.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * Inline video of a live post: plays the url with the framework VideoView and its media
 * controller. The listener hears errors, size changes, start (onExpend) and end (onShrik).
 */
public class VideoPlayView extends FrameLayout {
    private final VideoView videoView;
    private String url;
    private RelativeLayout parentViewGroup;
    private MediaPlayerImpl listener;

    public interface MediaPlayerImpl {
        void onError();

        void recalculate();

        void onExpend();

        void onShrik();
    }

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setMediaController(new MediaController(context));
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (listener != null) listener.onError();
            return true;
        });
        // The size listener can only be set on the prepared player. recalculate is also called
        // once right away for the first size.
        videoView.setOnPreparedListener(mp -> {
            mp.setOnVideoSizeChangedListener((p, w, h) -> {
                if (listener != null) listener.recalculate();
            });
            if (listener != null) listener.recalculate();
        });
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Without a url nothing happens. onExpend is reported right after start, before the video has
     * been prepared.
     */
    public void openVideo() {
        if (url == null) return;
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        if (listener != null) listener.onExpend();
    }

    public void stop() {
        videoView.stopPlayback();
    }

    /** The group around the video (shown while playing); hidden again when playback stops. */
    public void setParentViewGroup(RelativeLayout parent) {
        this.parentViewGroup = parent;
        // The completion listener is installed only here, so without this call the end of playback
        // reports nothing.
        videoView.setOnCompletionListener(mp -> {
            if (parentViewGroup != null) parentViewGroup.setVisibility(View.GONE);
            if (listener != null) listener.onShrik();
        });
    }

    public void setMediaPlayerListenr(MediaPlayerImpl listener) {
        this.listener = listener;
    }
}
