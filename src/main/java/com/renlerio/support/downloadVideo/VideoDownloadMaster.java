/*
 * Keeps one process-wide downloader. addTask posts each DownloadInfo to a single-thread executor,
 * so downloads run one at a time in queue order. download checks that the task's table row still
 * exists, records itself as the current task, streams the HTTP body to filePath and writes status
 * and percentage into that row through updateRow. deleItem can run on any thread. It shares
 * currentInfo and currentCall with download under this object's lock, cancels the running call
 * when its video matches, then deletes the files and rows.
 */
package com.renlerio.support.downloadVideo;

import android.content.ContentValues;
import android.database.Cursor;

import com.renlerio.lol.db.VideoDao;
import com.renlerio.lol.db.VideoDao.VideoEnum;
import com.renlerio.lol.manager.AppManager;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Downloads videos one after another, each into its DownloadInfo.filePath, and keeps its row of
 * the download table up to date: STATUE 0 queued, 1 downloading, 2 done, -1 failed; OTHER holds
 * the percentage done.
 */
public class VideoDownloadMaster {

    /**
     * These are the values written to the STATUE column.
     */
    public static final int STATUS_QUEUED = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_FAILED = -1;

    /**
     * Created lazily inside the synchronized getInstance, so callers on any thread share one
     * instance.
     */
    private static VideoDownloadMaster instance;

    final VideoDao videoDao;
    /**
     * With a single thread, a second addTask waits until the first download method returns.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The constructor sets its timeouts: 15 s to connect and 60 s for reads.
     */
    final OkHttpClient client = new OkHttpClient();
    /**
     * currentInfo and currentCall describe the task now running, are null between tasks, and are
     * read and written only while holding this object's lock.
     */
    DownloadInfo currentInfo;
    Call currentCall;

    private VideoDownloadMaster() {
        videoDao = new VideoDao(AppManager.getInstance().context);
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(60, TimeUnit.SECONDS);
    }

    public static synchronized VideoDownloadMaster getInstance() {
        if (instance == null) {
            instance = new VideoDownloadMaster();
        }
        return instance;
    }

    public VideoDao getVideoDao() {
        return videoDao;
    }

    /**
     * Queues the download; it starts when the ones before it are finished.
     */
    public void addTask(final DownloadInfo info) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(info);
            }
        });
    }

    /**
     * Removes the video's downloads: stops a running one, deletes the files and the rows.
     */
    public synchronized void deleItem(int videoId) {
        // Only the running download can be cancelled here. Queued tasks for the same video are
        // stopped later, when download finds their row gone.
        if (currentInfo != null && currentInfo.videoId == videoId && currentCall != null) {
            currentCall.cancel();
        }
        String[] args = {String.valueOf(videoId)};
        // Every row of the video matches the query, so all of its downloads have their files
        // removed.
        Cursor c = videoDao.query(new String[]{VideoEnum.FILE_PATH.columnName},
                VideoEnum.VIDEO_ID.columnName + "=?", args);
        while (c.moveToNext()) {
            String path = c.getString(0);
            if (path != null) {
                new File(path).delete();
            }
        }
        c.close();
        // The rows are deleted after the files. A task for this video still in the queue then
        // finds no row and returns without downloading.
        videoDao.delete(VideoEnum.VIDEO_ID.columnName + "=?", args);
    }

    void download(DownloadInfo info) {
        String[] rowArgs = {String.valueOf(info.dbId)};
        Call call = client.newCall(new Request.Builder().url(info.url).build());
        // The existence check and the publishing of currentCall hold the same lock as deleItem. A
        // delete therefore either removes the row before this check or finds currentCall and
        // cancels it.
        synchronized (this) {
            Cursor row = videoDao.query(new String[]{VideoEnum.DB_ID.columnName}, VideoEnum.DB_ID.columnName + "=?", rowArgs);
            boolean exists = row.moveToFirst();
            row.close();
            if (!exists) {
                // Deleted while it waited in the queue.
                return;
            }
            currentInfo = info;
            currentCall = call;
        }
        // The row is marked running at 0 percent before the request is sent.
        updateRow(info, STATUS_RUNNING, 0);
        Response response = null;
        try {
            response = call.execute();
            if (!response.isSuccessful()) {
                // A non-success HTTP code is thrown as an IOException, so it lands in the catch
                // and marks the row failed.
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length; in that case no progress is
            // written until the download finishes.
            long total = response.body().contentLength();
            File file = new File(info.filePath);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Integer percentage of bytes so far; for example, 3,500,000 of 10,000,000
                        // bytes gives 35.
                        int percent = (int) (done * 100 / total);
                        // A row is written only when the whole percentage changes and stays below
                        // 100, so one file gets at most 99 progress updates; 100 is written only
                        // with STATUS_DONE after the stream ends.
                        if (percent != lastPercent && percent < 100) {
                            lastPercent = percent;
                            updateRow(info, STATUS_RUNNING, percent);
                        }
                    }
                }
            } finally {
                // Closing in finally releases the file and the stream even when a read or write
                // throws.
                out.close();
                in.close();
            }
            updateRow(info, STATUS_DONE, 100);
        } catch (IOException e) {
            e.printStackTrace();
            // Passing -1 keeps the last stored percentage, so a failed row still shows how far it
            // got.
            updateRow(info, STATUS_FAILED, -1);
        } finally {
            // Clearing these under the lock stops deleItem from treating this finished task as the
            // running one.
            synchronized (this) {
                currentInfo = null;
                currentCall = null;
            }
            if (call.isCanceled()) {
                // Deleted while it ran: the file may have been made after deleItem removed it.
                new File(info.filePath).delete();
            }
            if (response != null) {
                try {
                    // The body is closed even after failures, releasing the connection the
                    // response held.
                    response.body().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * percent -1 leaves the stored percentage as it is.
     */
    void updateRow(DownloadInfo info, int status, int percent) {
        // Only STATUE is always written, and OTHER is stored as text; for example, percent 35
        // becomes "35". If the row has been deleted, the update matches nothing.
        ContentValues values = new ContentValues();
        values.put(VideoEnum.STATUE.columnName, status);
        if (percent >= 0) {
            values.put(VideoEnum.OTHER.columnName, String.valueOf(percent));
        }
        videoDao.update(values, VideoEnum.DB_ID.columnName + "=?", new String[]{String.valueOf(info.dbId)});
    }
}
