// Stand-in for the Vitamio player library, which no registry serves: its video view, here an
// android.widget.VideoView whose listeners get the Vitamio MediaPlayer (a view onto Android's player).
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

/**
 * Unlike Vitamio's VideoView, a SurfaceView driving Vitamio's own native player, this one plays
 * through Android's VideoView and MediaPlayer. So only formats Android's player can decode will
 * play, and the info listener never gets the download-rate reports that Vitamio sends while
 * streaming.
 */
public class VideoView extends android.widget.VideoView {
    private final Player player = new Player();
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(mp -> {
            player.attach(mp);
            mp.setOnBufferingUpdateListener((p, percent) -> {
                if (bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(player, percent);
                }
            });
            if (preparedListener != null) {
                preparedListener.onPrepared(player);
            }
        });
        super.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion(player);
            }
        });
        super.setOnErrorListener((mp, what, extra) -> {
            return errorListener != null && errorListener.onError(player, what, extra);
        });
        super.setOnInfoListener((mp, what, extra) -> {
            player.onInfo(what);
            return infoListener != null && infoListener.onInfo(player, what, extra);
        });
    }

    @Override
    public void setVideoURI(Uri uri) {
        player.attach(null);
        super.setVideoURI(uri);
    }

    @Override
    public void stopPlayback() {
        player.attach(null);
        super.stopPlayback();
    }

    public MediaPlayer getMediaPlayer() {
        return player;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    private static class Player extends MediaPlayer {
        void attach(android.media.MediaPlayer mp) {
            player = mp;
            buffering = false;
        }

        void onInfo(int what) {
            if (what == MEDIA_INFO_BUFFERING_START) {
                buffering = true;
            } else if (what == MEDIA_INFO_BUFFERING_END) {
                buffering = false;
            }
        }
    }
}
