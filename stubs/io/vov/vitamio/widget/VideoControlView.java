// Stand-in for the Vitamio player library, which no registry serves: the control bar of
// SuperVideoView: play/pause, a seek bar following the position, and a full-screen button.
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class VideoControlView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public interface ControlListener {
        void onFullScreenAction(View v);

        /** After the user paused the video with the play/pause button. */
        void onPauseAction(View v);
    }

    private final VideoSurfaceView video;
    private final ImageButton playButton;
    private final ImageButton fullScreenButton;
    final SeekBar seekBar;
    ControlListener listener;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            update();
            postDelayed(this, 1000);
        }
    };

    VideoControlView(Context context, VideoSurfaceView video) {
        super(context);
        this.video = video;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x80000000);
        playButton = new ImageButton(context);
        playButton.setBackgroundColor(0);
        playButton.setOnClickListener(this);
        addView(playButton);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        fullScreenButton = new ImageButton(context);
        fullScreenButton.setBackgroundColor(0);
        fullScreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullScreenButton.setOnClickListener(this);
        addView(fullScreenButton);
        update();
    }

    void update() {
        playButton.setImageResource(video.isPlaying() ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
        seekBar.setMax(Math.max(video.getDuration(), 0));
        seekBar.setProgress(video.getCurrentPosition());
    }

    @Override
    public void onClick(View v) {
        if (v == fullScreenButton) {
            if (listener != null) {
                listener.onFullScreenAction(v);
            }
        } else if (video.isPlaying()) {
            video.pause();
            if (listener != null) {
                listener.onPauseAction(v);
            }
        } else {
            video.start();
        }
        update();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            video.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        post(progressUpdater);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(progressUpdater);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }
}
