// Stand-in for the Vitamio player library, which no registry serves: a video player view: a
// VideoSurfaceView (Android's VideoView underneath) with a title line and a VideoControlView bar.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.vov.vitamio.MediaPlayer;

public class SuperVideoView extends FrameLayout {
    private final VideoSurfaceView surfaceView;
    private final VideoControlView controlView;
    private final TextView titleView;

    public SuperVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new VideoSurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine();
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        controlView = new VideoControlView(context, surfaceView);
        addView(controlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public VideoSurfaceView getVideoSurfaceView() {
        return surfaceView;
    }

    public MediaPlayer getMediaPlayer() {
        return surfaceView.getMediaPlayer();
    }

    public void setOnStatusChangeListener(VideoSurfaceView.OnStatusChangeListener listener) {
        surfaceView.setOnStatusChangeListener(listener);
    }

    public void setOnActionListener(VideoControlView.ControlListener listener) {
        controlView.listener = listener;
    }

    public void setVideoTitle(String title) {
        titleView.setText(title);
    }

    /** Whether the user may seek with the control bar. */
    public void setSeekEnable(boolean enable) {
        controlView.seekBar.setEnabled(enable);
    }

    /** Sizes the video surface, centred in this view. */
    public void setVideoLayout(int width, int height) {
        surfaceView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        surfaceView.setVideoPath(path);
    }

    public void start() {
        surfaceView.start();
        controlView.update();
    }

    public void pause() {
        surfaceView.pause();
        controlView.update();
    }

    /** Plays on from {@code msec}. */
    public void seekTo(long msec) {
        surfaceView.seekTo((int) msec);
        start();
    }

    public int getCurrentPosition() {
        return surfaceView.getCurrentPosition();
    }

    public int getDuration() {
        return surfaceView.getDuration();
    }

    public void release() {
        surfaceView.stopPlayback();
    }
}
