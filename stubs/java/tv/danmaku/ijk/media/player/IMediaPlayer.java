/*
 * Stand-in for ijkplayer's IMediaPlayer (not served by Maven Central): the player type handed to
 * the listeners. Players here are android.media.MediaPlayer; see IjkVideoView.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
