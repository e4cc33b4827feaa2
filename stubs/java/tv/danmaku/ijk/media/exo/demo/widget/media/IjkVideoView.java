/*
 * Stand-in for ijkplayer's demo IjkVideoView (not served by Maven Central): the framework
 * VideoView, which plays through android.media.MediaPlayer (setVideoPath, start, pause, seekTo,
 * getCurrentPosition, getDuration, stopPlayback ...), taking ijkplayer's completion listener too.
 */
package tv.danmaku.ijk.media.exo.demo.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends VideoView {
    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener listener) {
        setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(new IMediaPlayer() {
                });
            }
        });
    }
}
