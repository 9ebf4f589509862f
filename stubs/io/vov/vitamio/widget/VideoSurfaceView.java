// Stand-in for the Vitamio player library, which no registry serves: the video surface of
// SuperVideoView (a VideoView playing through Android's player) that reports its status changes:
// 302 video size (arg1 height, arg2 width) and 206 prepared, 207 playback started (once per
// video), 202 playback failed.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import io.vov.vitamio.MediaPlayer;

public class VideoSurfaceView extends VideoView {
    public interface OnStatusChangeListener {
        void onStatusChange(String status, Message msg);
    }

    private OnStatusChangeListener statusListener;
    private String currentStat = "idle";
    private boolean prepared;
    private boolean startReported;

    public VideoSurfaceView(Context context) {
        super(context);
        setOnPreparedListener((MediaPlayer mp) -> {
            prepared = true;
            Message size = Message.obtain();
            size.what = 302;
            size.arg1 = mp.getVideoHeight();
            size.arg2 = mp.getVideoWidth();
            report("size", size);
            report("prepared", 206);
        });
        setOnErrorListener((MediaPlayer mp, int what, int extra) -> {
            prepared = false;
            report("error", 202);
            return true;
        });
        setOnCompletionListener((MediaPlayer mp) -> currentStat = "completed");
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        statusListener = listener;
    }

    /** Whether a video is prepared, so that it can be started, paused and sought. */
    public boolean isPlayBackStat() {
        return prepared;
    }

    public String getCurrentStat() {
        return currentStat;
    }

    @Override
    public void setVideoURI(Uri uri) {
        prepared = false;
        startReported = false;
        super.setVideoURI(uri);
    }

    @Override
    public void stopPlayback() {
        prepared = false;
        super.stopPlayback();
    }

    @Override
    public void start() {
        super.start();
        if (prepared && !startReported) {
            startReported = true;
            report("started", 207);
        }
    }

    private void report(String status, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        report(status, msg);
    }

    private void report(String status, Message msg) {
        currentStat = status;
        if (statusListener != null) {
            statusListener.onStatusChange(status, msg);
        }
    }
}
