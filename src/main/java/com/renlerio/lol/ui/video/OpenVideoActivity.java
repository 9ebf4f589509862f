/*
 * Plays one video from the videoURL extra with the Vitamio VideoView. onCreate reads the extras,
 * then either wires the player at once or first initialises Vitamio on an AsyncTask behind a
 * progress dialog that cannot be cancelled. initPlayer must run before playback, because it sets
 * the URI and registers this activity as the player's listener. For offline videos the play
 * position is saved in ShareDataUtil under the video id on pause, restored in onPrepared and
 * removed on completion. A connectivity receiver, registered in onResume and unregistered in
 * onPause, pauses playback off Wi-Fi and asks whether to continue.
 */
package com.renlerio.lol.ui.video;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kyview.AdViewTargeting;
import com.kyview.interfaces.AdInstlInterface;
import com.kyview.screen.interstitial.AdInstlManager;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.common.ShareDataUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.CenterLayout;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

@Deprecated
public class OpenVideoActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {
    VideoView videoView;
    private String videoUrl, videoId, videoTitle;
    private ProgressBar progressBar;
    private TextView rateText;
    private TextView downloadRateText;
    private boolean buffering;
    int playState;
    private final int delayMillis = 6000;
    /**
     * Set in onCompletion so that the onPause caused by finish() does not save a position for a
     * video that has just ended.
     */
    private boolean completed = false;
    AdInstlManager adManager;
    ProgressDialog playerInitDialog;
    private MediaController mediaController;
    /**
     * From the online extra; when true, no play position is saved or restored.
     */
    private boolean online = false;
    /**
     * Starts as the position extra and is overwritten with the current position on every pause;
     * onPrepared seeks to it when it is positive.
     */
    long position;
    private ShareDataUtil shareData;
    /**
     * Kept so that onDestroy can cancel the Vitamio initialisation if the screen closes before it
     * completes.
     */
    private AsyncTask<Object, Object, Boolean> initTask;
    /**
     * Both the receiver and the filter stay null when the URL extra is empty, which is why
     * onResume and onPause check for null.
     */
    BroadcastReceiver receiver;
    IntentFilter filter;
    private CenterLayout centerLayout;

    /**
     * Runs directly or from the init task's onPostExecute, so only once Vitamio is ready. The
     * anonymous MediaController subclass adds nothing to its base class.
     */
    final void initPlayer() {
        mediaController = new MediaController(OpenVideoActivity.this) {
        };
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.setOnPreparedListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
    }

    /**
     * Hides the rate texts and the spinner shown during buffering; called when buffering ends and
     * when the player is prepared.
     */
    private void hideOverlays() {
        downloadRateText.setVisibility(View.GONE);
        rateText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // percent is the buffered share reported by the player; for example, 45 is shown as "45%".
        rateText.setText(percent + "%");
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Set first so that the pause caused by finish() skips saving. The stored resume point is
        // removed, so the next opening starts from the beginning.
        this.completed = true;
        if (!TextUtils.isEmpty(videoId)) {
            shareData.getEditor().remove(videoId).commit();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_open_video);
        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("videoURL");
        videoId = intent.getStringExtra("id");
        videoTitle = intent.getStringExtra("title");
        online = intent.getBooleanExtra("online", false);
        position = intent.getLongExtra("position", 0);
        // An empty URL returns right after the layout is set. No views are looked up, no player,
        // receiver or ad manager is made, and the screen stays open.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        } else {
            centerLayout = (CenterLayout) findViewById(R.id.openvideo_center_ll);
            downloadRateText = (TextView) findViewById(R.id.open_video_download_rate_tv);
            rateText = (TextView) findViewById(R.id.open_video_rate_tv);
            progressBar = (ProgressBar) findViewById(R.id.open_video_probar);
            videoView = (VideoView) findViewById(R.id.openvideo_center_vv);
            shareData = ShareDataUtil.getInstance();
            // When Vitamio is already set up, the player is wired at once. Otherwise the dialog
            // blocks the screen until the background initialisation reports back.
            if (Vitamio.isInitialized(this)) {
                initPlayer();
            } else {
                initTask = new AsyncTask<Object, Object, Boolean>() {

                    @Override
                    protected void onPreExecute() {
                        playerInitDialog = new ProgressDialog(OpenVideoActivity.this);
                        playerInitDialog.setCancelable(false);
                        playerInitDialog.setMessage("正在初始化播放器...");
                        playerInitDialog.show();
                    }

                    @Override
                    protected Boolean doInBackground(Object... params) {
                        // Sets the player library up when it is not ready yet.
                        return Vitamio.initialize(getApplicationContext());
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        if (null != playerInitDialog && playerInitDialog.isShowing()) {
                            playerInitDialog.dismiss();
                        }
                        // On failure only a toast is shown and initPlayer is not called, so no URI
                        // is set and nothing plays.
                        if (result) {
                            initPlayer();
                        } else {
                            showToast("初始化失败请联系管理员");
                        }
                    }
                };
                initTask.execute();
            }
            filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Runs on connectivity changes while registered. Off Wi-Fi it pauses a playing video
            // and asks whether to continue: the positive button restarts playback and the negative
            // one keeps it paused. On Wi-Fi it does nothing. Because this broadcast is sticky,
            // registering it in onResume delivers it at once, so the prompt also appears on each
            // resume off Wi-Fi.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!AppManager.getInstance().isWifiConnected()) {
                        if (null != videoView && videoView.isPlaying()) {
                            videoView.pause();
                        }
                        if (!AppManager.getInstance().isWifiConnected()) {
                            new AlertDialog.Builder(OpenVideoActivity.this).
                                    setMessage("检测到当前不是WIFI网络，继续观看视频？").
                                    setPositiveButton("继续", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if (null != videoView && !videoView.isPlaying()) {
                                                videoView.start();
                                            }
                                        }
                                    }).setNegativeButton("暂停", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (null != videoView && videoView.isPlaying()) {
                                        videoView.pause();
                                    }
                                }
                            }).create().show();
                        }
                    }
                }
            };
            // Sets interstitial ads to a closable mode; the ad manager is keyed by the adview_id
            // metadata value.
            AdViewTargeting.setInstlControlMode(AdViewTargeting.InstlControlMode.UNSPECIFIED);
            AdViewTargeting.setInstlSwitcherMode(AdViewTargeting.InstlSwitcher.CANCLOSED);
            this.adManager = new AdInstlManager(OpenVideoActivity.this, AppManager.getInstance().getMetaData("adview_id"));
            this.adManager.setAdInstlInterface(new AdInstlInterface() {
                @Override
                public void onAdDismiss() {
                    if (null != videoView && !videoView.isPlaying()) {
                        videoView.start();
                    }
                }

                @Override
                public void onClickAd() {

                }

                @Override
                public void onDisplayAd() {

                }

                @Override
                public void onReceivedAdFailed(String arg0) {

                }

                @Override
                public void onReceivedAd(int arg0, View arg1) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback and drops the view reference so later callbacks see null. A running init
        // task is cancelled, so its onPostExecute does not run on a destroyed screen.
        if (null != videoView) {
            videoView.stopPlayback();
        }
        videoView = null;
        if (null != initTask && !initTask.isCancelled()) {
            initTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Only a toast is shown, and returning false reports the error to the player as unhandled.
        showToast("出现错误 无法播放,请联系管理员");
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Buffering start pauses only a playing video and shows the overlays. Buffering end
        // restarts playback either way and hides them. A download-rate event shows extra as text,
        // so 120 is shown as "120kb/s".
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    buffering = true;
                    downloadRateText.setVisibility(View.VISIBLE);
                    rateText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                videoView.start();
                hideOverlays();
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                downloadRateText.setText(extra + "kb/s\t");
                break;
            default:
                break;
        }
        // Every info code, the unknown ones included, is reported as handled.
        return true;
    }

    @Override
    protected void onPause() {
        // Captures the current position before pausing, so it can be saved below and sought to on
        // the next prepare.
        if (null != videoView) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }

        // Saves only for an offline video that has an id, has not finished and has moved past 0;
        // for example, pausing at 93000 stores 93000 under the id.
        if (!TextUtils.isEmpty(videoId) && !completed && position > 0 && !online) {
            shareData.putLong(videoId, position);
        }
        // Without an address no receiver was made or registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Seek order: a positive position from the extra or from the last pause comes first;
        // otherwise a positive value stored under videoId is used. Online videos are never sought.
        hideOverlays();
        mp.setPlaybackSpeed(1.0f);
        if (!TextUtils.isEmpty(videoTitle)) {
            mediaController.setFileName(videoTitle);
        }
        if (!online) {
            if (position > 0) {
                mp.seekTo(position);
            } else if (!TextUtils.isEmpty(videoId)) {
                long tempPosition = shareData.getLong(videoId);
                if (tempPosition > 0) {
                    mp.seekTo(tempPosition);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Resumes a paused view, then registers the receiver again; onPause unregisters it, so
        // each resume registers it once.
        if (null != videoView && !videoView.isPlaying()) {
            videoView.resume();
        }
        if (null != receiver && null != filter) {
            registerReceiver(this.receiver, filter);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
