// Stand-in for the Vitamio player library, which no registry serves: the player handed to the
// listeners of its video views, a view onto the Android MediaPlayer those views play through.
package io.vov.vitamio;

import android.os.Build;

public class MediaPlayer {
    public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
    public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
    /** Download rate in kb/s as the info's extra; Android's player does not report it. */
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    /** The prepared Android player, null while none is prepared; set by the video views. */
    protected android.media.MediaPlayer player;
    /** Between a MEDIA_INFO_BUFFERING_START and its MEDIA_INFO_BUFFERING_END; set by the video views. */
    protected boolean buffering;

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean isLooping() {
        return player != null && player.isLooping();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    /** Changes the speed without starting a paused player. */
    public void setPlaybackSpeed(float speed) {
        if (Build.VERSION.SDK_INT >= 23) {
            boolean playing = player.isPlaying();
            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
            if (!playing) {
                player.pause();
            }
        }
    }
}
