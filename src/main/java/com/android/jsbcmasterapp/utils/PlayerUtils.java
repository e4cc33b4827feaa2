package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The one inline player of the app: the list/detail video view that plays now (it registers
 * itself with setCurrentVideo) and the voice clips pages play through the JS bridge.
 */
public class PlayerUtils {
    private static final PlayerUtils instance = new PlayerUtils();

    /** The inline video view playing now (it registers itself in play()). */
    private VideoView current;
    private boolean pausedByUs;
    private MediaPlayer voice;
    private boolean voicePausedByUs;
    private Context voiceContext;
    private IMediaPlayer.OnCompletionListener completionListener;
    /** The voice clip playing or last played. */
    public String url;

    public static PlayerUtils getInstance() {
        return instance;
    }

    /** A video view that starts playing calls this; the one playing before is stopped. */
    public void setCurrentVideo(VideoView view) {
        if (current != null && current != view) current.stopPlayback();
        current = view;
        pausedByUs = false;
        stopVoice();
    }

    public VideoView getCurrentVideo() {
        return current;
    }

    /** Stops and forgets everything (screen closed, tab change, network change). */
    public void release() {
        if (current != null) current.stopPlayback();
        current = null;
        stopVoice();
    }

    /** Back from full screen: window flag cleared, portrait orientation. */
    public void changeSmallScreen(Activity activity) {
        if (activity != null) ViewTool.changeScreen(activity, false);
    }

    public void resumePlay(Context context) {
        if (current != null && pausedByUs) current.start();
        pausedByUs = false;
        if (voice != null && voicePausedByUs && voiceContext == context) {
            voice.start();
            voicePausedByUs = false;
        }
    }

    /** The page's own pause (JS bridge): a screen resume must not undo it. */
    public void pauseVoice(Context context) {
        pausePlay(context);
        voicePausedByUs = false;
    }

    public void pausePlay(Context context) {
        if (current != null && current.isPlaying()) {
            current.pause();
            pausedByUs = true;
        }
        if (voice != null && voice.isPlaying()) {
            voice.pause();
            voicePausedByUs = true;
        }
    }

    /** Stops what plays in this screen (a closing screen stops its own player only). */
    public void stopPlay(Context context) {
        if (current != null && (context == null || current.getContext() == context)) {
            current.stopPlayback();
            current = null;
        }
        if (voice != null && (context == null || voiceContext == context)) stopVoice();
    }

    /** Plays a local or remote sound from position ms; parent is null for sound without a view. */
    public void playVideo(Context context, ViewGroup parent, String path, int position) {
        if (current != null) {
            current.stopPlayback();
            current = null;
        }
        stopVoice();
        url = path;
        voiceContext = context;
        completionListener = null;
        try {
            voice = new MediaPlayer();
            voice.setDataSource(path);
            voice.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (completionListener != null) completionListener.onCompletion(null);
                    stopVoice();
                }
            });
            voice.prepare();
            if (position > 0) voice.seekTo(position);
            voice.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopVoice();
        }
    }

    public void setCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    private void stopVoice() {
        if (voice != null) {
            try {
                voice.release();
            } catch (Exception ignored) {
            }
            voice = null;
        }
        voicePausedByUs = false;
        voiceContext = null;
    }
}
