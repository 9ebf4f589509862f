/*
 * Plays a downloaded video that is stored as a list of segment files, one after another. onCreate
 * reads the id extra and prepares Vitamio, either directly or through an AsyncTask behind a
 * progress dialog. It then loads every row of the segment table whose vid matches and starts the
 * first one. Each completion moves on to the next segment through playNextSegment, and the
 * activity closes after the last segment or when no rows are found. Leaving the foreground stops
 * playback.
 */
package com.renlerio.lol.ui.video;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.download.DownloadDao;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.ArrayList;

public class PlayVideoLocalActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {


    private MediaController mediaController;
    ProgressDialog playerInitDialog;
    /**
     * Filled by ButterKnife.inject in onCreate, which must run after setContentView so the view
     * exists.
     */
    @InjectView(R.id.openvideo_center_vv)
    VideoView mVideoView;
    private AsyncTask<Object, Object, Boolean> initTask;
    boolean buffering = false;
    String videoId;
    private DownloadDao downloadDao;
    /**
     * Rows of the segment table for this video, in the order the query returns them; each row's
     * filepath column names one file.
     */
    ArrayList<ContentValues> segments;
    /**
     * Index of the next segment to load: 0 before the first load, and one past the current segment
     * afterwards.
     */
    int segmentIndex;


    /**
     * Sets no URI here; playNextSegment supplies one for each segment.
     */
    final void initPlayer() {
        mediaController = new MediaController(PlayVideoLocalActivity.this);
        mVideoView.setMediaController(mediaController);
        mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnInfoListener(this);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        showToast("播放取消");
        finish();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Each finished segment loads the next one. Setting its URI leads to onPrepared, which
        // starts it.
        playNextSegment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_open_video);
        ButterKnife.inject(this);
        videoId=getIntent().getStringExtra("id");
        // Without an id there is nothing to look up, so the screen closes at once.
        if(TextUtils.isEmpty(videoId)){
            finish();
            return;
        }
        if (Vitamio.isInitialized(this)) {
            initPlayer();
        } else {
            initTask = new AsyncTask<Object, Object, Boolean>() {

                @Override
                protected void onPreExecute() {
                    playerInitDialog = new ProgressDialog(PlayVideoLocalActivity.this);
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
                    if (result) {
                        initPlayer();
                    } else {
                        showToast("初始化失败请联系管理员");
                    }
                }
            };
            initTask.execute();
        }
        downloadDao=new DownloadDao(getApplicationContext());
        // load every downloaded segment of this video
        long vid=Long.parseLong(videoId);
        SQLiteDatabase db=downloadDao.dbHelper.getReadableDatabase();
        // No ordering is given, so segments play in the order the table returns them.
        Cursor cursor=db.query("segment", null, "vid = " + vid, null, null, null, null);
        ArrayList<ContentValues> list=null;
        while(cursor.moveToNext()){
            // The list is made only on the first row, so when no rows match, segments stays null;
            // the check below treats that like an empty list.
            if(list==null){
                list=new ArrayList<>();
            }
            ContentValues values=new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            list.add(values);
        }
        cursor.close();
        db.close();
        segments=list;
        if(null==segments||segments.isEmpty()){
            showToast("未找到视频");
            finish();
        }else{
            segmentIndex=0;
            // Starts the first segment: playNextSegment sets its URI and moves segmentIndex to 1.
            playNextSegment();
        }
    }

    private void playNextSegment() {
        int length=segments.size();
        // With 3 segments, the calls load indexes 0, 1 and 2. The fourth call, after the last
        // completion, finds 3 >= 3 and finishes.
        if(segmentIndex>=length){
            showToast("播放完毕");
            finish();
        }else{
            String path=segments.get(segmentIndex).getAsString("filepath");
            File file=new File(path );
            mVideoView.setVideoURI(Uri.fromFile(file));
            // The index is advanced after loading, so it already points at the following segment.
            segmentIndex=segmentIndex+1;
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        showToast("出现错误 无法播放,请联系管理员");
        // Shows a toast and reports the error to the player as unhandled.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Only buffering start is noted, and every info event is reported as handled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                buffering = true;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped, not just paused, whenever the screen leaves the foreground.
        mVideoView.stopPlayback();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // segmentIndex already points past the segment being played, so it is its 1-based number.
        mediaController.setFileName(segmentIndex+"");
        // Each prepared segment starts by itself, so the segments play back to back.
        mVideoView.start();
    }
}
