/*
 * Shows the video download list, split by a radio group into unfinished and finished entries, and
 * shows free storage space above the list. onCreate starts loader 1121, and each onLoadFinished
 * gives its cursor to the adapter and then starts a one-second timer that forces another load, so
 * the list polls for progress while the screen is in front. onPause cancels the timer and onResume
 * forces a load, which starts the chain again. Tapping a finished row opens the player directly;
 * an unfinished one first needs a background search of the download directory for a matching .mp4.
 * A long press offers to delete the entry through the download engine.
 */
package com.renlerio.lol.ui.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lib.basic.bean.SDInfo;
import com.lib.basic.utils.Utils;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.Video;
import com.renlerio.lol.db.VideoDao;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.adapter.VideoDownloadAdapter;
import com.renlerio.lol.ui.main.MoreActivity;
import com.renlerio.support.downloadVideo.VideoLoader;

import java.io.File;

public class VideoDownloadActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener {

    final String TAG = "VideoDownloadActivity";
    @InjectView(R.id.g_ptr_listview)
    PullToRefreshListView ptrLV;
    @InjectView(R.id.rg_download)
    RadioGroup titleRG;
    LoaderManager loaderManager;
    VideoLoader loader;
    VideoDownloadAdapter adapter;
    ListView listView;
    private boolean stopped = false;//Activity是否已经stop
    CountDownTimer refreshTimer;
    boolean paused = false; //Activity是否被触发过pause，防止尚未启动就被调用去刷新
    /**
     * Only onCheckedChanged changes this; it then rewrites the loader's selection to match.
     */
    private int statusFilter = -1;//=-1是未完成下载列表,=1是已完成下载列表

    @Override
    protected final void onNavigationButton(int t) {
        // Values other than 0 and 1 do nothing.
        if (t == 1) {
            finish();
        } else if (t == 0) {
            //下载路径查看或设置
            startActivity(new Intent(this, MoreActivity.class));
        }
    }

    @Override
    protected final void checkOtherClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.g_ptr_listview, false);
        setTitleBarButtons("back", null, getString(R.string.path));
        setTitleBarMiddleRes(R.layout.titlebar_download_middle);
        ButterKnife.inject(this);
        titleRG.setOnCheckedChangeListener(this);
        // The ad container is emptied and reused to hold the storage info view, which is inflated
        // straight into it.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.base_ad_rl);
        rl.removeAllViews();
        rl.setVisibility(View.VISIBLE);
        View sdV = LayoutInflater.from(VideoDownloadActivity.this).inflate(R.layout.view_sd_info, rl);
        TextView tv = (TextView) sdV.findViewById(R.id.sd_info_free_tv);
        SDInfo sdInfo = Utils.getSDInfo();
        if (sdInfo != null) {
            // Bytes become megabytes rounded to two decimals: 1,234,567,890 bytes / 1024 / 1024 =
            // 1177.3757, times 100 rounds to 117738, and divided by 100 gives 1177.38.
            tv.setText(String.format("可用空间:%sM", (float) (Math.round(sdInfo.availableSize / 1024f / 1024f * 100)) / 100));
            LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) tv.getLayoutParams());
            // The free share of the total, to two decimals, becomes the text's layout weight, so
            // it fills that share of its row; 25 units free of 100 gives 0.25. When getSDInfo
            // returns null, both the text and the weight keep their layout defaults.
            lp.weight = (float) (Math.round(sdInfo.availableSize * 100L / sdInfo.totalSize)) / 100;
        }
        listView = ptrLV.getRefreshableView();
        loaderManager = getSupportLoaderManager();
        // This id must match the one passed to destroyLoader in onDestroy.
        loaderManager.initLoader(1121, null, this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // One VideoLoader is kept in the field, so the timer, onResume and the filter buttons all
        // reach the loader the LoaderManager uses. The 1000 ms throttle lets results be delivered
        // at most about once a second.
        if (loader == null) {
            loader = new VideoLoader(this);
            loader.setUpdateThrottle(1000L);
        }
        return loader;
    }

    @Override
    protected void onDestroy() {
        LoaderManager loaderManager = getSupportLoaderManager();
        loaderManager.destroyLoader(1121);
        super.onDestroy();
    }

    /**
     * 检查结果是视频时打开播放页，否则提示下载内容不足以播放
     */
    private void playDownloadedVideo(Object result) {
        // The result is null when the background scan found no .mp4, and that case becomes a
        // toast. The extras use the same keys as the finished-row branch in onItemClick.
        if (result != null && result instanceof Video) {
            Video video = (Video) result;
            Intent intent = new Intent(this, VideoDetailActivity.class);
            intent.putExtra("online_video_url", video.m3u8Url);
            intent.putExtra("videoId", "" + video.id);
            intent.putExtra("title", video.title);
            startActivity(intent);
        } else {
            showToast(getString(R.string.not_enough_play_with_download));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only Cursor items are handled; any other item is ignored.
        Object item = parent.getAdapter().getItem(position);
        if (item != null && item instanceof Cursor) {
            Cursor cursor = (Cursor) item;

            // For finished rows, the stored file path goes to the player unchanged. For unfinished
            // rows it must end in m3u8 to go on to the disk scan.
            int state = cursor.getInt(cursor.getColumnIndex(VideoDao.VideoEnum.STATUE.columnName));
            String url = cursor.getString(cursor.getColumnIndex(VideoDao.VideoEnum.FILE_PATH.columnName));
            int videoId = cursor.getInt(cursor.getColumnIndex(VideoDao.VideoEnum.VIDEO_ID.columnName));
            String title = cursor.getString(cursor.getColumnIndex(VideoDao.VideoEnum.TITLE.columnName));
            if (state == 2) {//已完成下载，直接播放
                Intent toDetail = new Intent(this, VideoDetailActivity.class);
                toDetail.putExtra("online_video_url", url);
                toDetail.putExtra("videoId", String.valueOf(videoId));
                toDetail.putExtra("title", title);
                startActivity(toDetail);
            } else {//未完成下载，先检查已下载部分
                final Video video = new Video();
                video.id = videoId;
                video.m3u8Url = url;
                video.title = title;
                if (!video.m3u8Url.endsWith("m3u8")) {
                    showToast(getString(R.string.not_support_play_with_download));
                    return ;
                }
                // The directory scan runs off the UI thread. The callback passes the Video on, with
                // the path of the file named title + ".mp4" when it exists, and null otherwise, which becomes a
                // toast.
                new AsyncTaskMiddle<Video, Void, Video>(this) {

                    @Override
                    protected Video doInBackground(Video... params) {
                        File dir = new File(AppManager.getInstance().getDownloadDir());
                        File videoFile = null;
                        // listFiles can return null even for a directory, hence the null check
                        // before the loop.
                        if (dir.isDirectory() && dir.exists()) {
                            File listFiles[] = dir.listFiles();
                            if (listFiles != null && listFiles.length > 0) {
                                for (File file : listFiles) {
                                    // The match is the exact file name title + ".mp4", compared
                                    // case-sensitively, and the first match wins.
                                    if (file.isFile() && file.getName().equals(params[0].title + ".mp4")) {
                                        videoFile = file;
                                        break;
                                    }
                                }
                                if (videoFile != null && videoFile.exists() && videoFile.isFile()) {
                                    // The player gets the finished .mp4, not the playlist.
                                    params[0].m3u8Url = videoFile.getAbsolutePath();
                                    return params[0];
                                }
                            }

                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Video result) {
                        super.onPostExecute(result);
                        // Runs on the UI thread, so it can start the activity or show the toast.
                        playDownloadedVideo(result);
                    }
                }.start(AppManager.getInstance().getDownloadDir(), video);
            }
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, View view, int position, long id) {
        // The id is copied out now because the dialog's click runs later, by which time the
        // polling loads may have swapped or moved this cursor.
        final Object item = parent.getAdapter().getItem(position);
        if (item != null && item instanceof Cursor) {
            final Cursor cursor = (Cursor) item;
            final int videoId = cursor.getInt(cursor.getColumnIndex(VideoDao.VideoEnum.VIDEO_ID.columnName));
            // Rows with an id of 0 or less get no dialog, but the long press is still consumed.
            if (videoId > 0) {
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle("删除此视频？")
                        .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The list reflects the deletion once a later load runs.
                                AppManager.getInstance().getEngine().deleItem(videoId);
                            }
                        })
                        .setNeutralButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                dialog.show();
            }
        }
        // Returning true marks the long press as handled, so no item click follows it.
        return true;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        new StringBuilder("video_download_onLoadFinished_").append(cursor.getCount()).append("_\n")
                .append(cursor.getColumnNames());
        // The first result creates the adapter; later results only replace its cursor.
        if (adapter == null) {
            adapter = new VideoDownloadAdapter(this, cursor);
            listView.setAdapter(adapter);
        } else {
            adapter.swapCursor(cursor);
        }
        // The timer is built once per start cycle, because onStop drops it. Each finished load
        // restarts it, so loads chain: load, one second, forceLoad, load again.
        if (refreshTimer == null) {
            refreshTimer = new CountDownTimer(1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Keeps a timer that is already finishing from forcing a load while the screen
                    // is paused.
                    if (!paused && VideoDownloadActivity.this.loader != null) {
                        VideoDownloadActivity.this.loader.forceLoad();
                    }
                }
            };
        }
        refreshTimer.start();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here until onResume, the timer callback does nothing.
        paused = true;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    protected void onRestart() {
        stopped = false;
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (loader != null) {
            // Polling only restarts from onLoadFinished, so this load is what restarts the timer
            // chain after a pause.
            loader.forceLoad();
        }
    }

    @Override
    protected void onStart() {
        stopped = false;
        super.onStart();
    }

    @Override
    protected void onStop() {
        stopped = true;
        // The timer was already cancelled in onPause, which comes before onStop. Clearing it makes
        // the next onLoadFinished build a new one.
        refreshTimer = null;
        super.onStop();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two buttons leave statusFilter unchanged, and the loader is then
        // reloaded with the filter it already had.
        switch (checkedId) {
            case R.id.title_video_download_rg_running_rb:
                statusFilter = -1;
                break;
            case R.id.title_video_download_rg_downloaded_rb:
                statusFilter = 1;
                break;
        }
        if (loader != null) {
            switch (statusFilter) {
                case -1:
                    // The unfinished list keeps rows whose status differs from selectionArgs[0];
                    // the finished list below keeps rows equal to it. Both also exclude rows whose
                    // title equals selectionArgs[1], which is not set here.
                    loader.selection = VideoDao.VideoEnum.STATUE.columnName + " !=? AND " + VideoDao.VideoEnum.TITLE.columnName + " !=?  ";
                    loader.selectionArgs[0] = "2";
                    break;
                case 1:
                    loader.selection = VideoDao.VideoEnum.STATUE.columnName + "==? AND " + VideoDao.VideoEnum.TITLE.columnName + " !=?  ";
                    loader.selectionArgs[0] = "2";
                    break;
            }
            // Reloads at once with the new selection instead of waiting for the next timer tick.
            loader.forceLoad();
        }
    }
}
