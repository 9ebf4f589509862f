package com.renlerio.support.downloadVideo;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.renlerio.lol.db.VideoDao.VideoEnum;

/**
 * Loads the rows of the download table that match selection / selectionArgs (by default the
 * unfinished downloads with a title). Each forceLoad reads the table again; the cursor it
 * replaces is closed.
 */
public class VideoLoader extends AsyncTaskLoader<Cursor> {

    public String selection = VideoEnum.STATUE.columnName + " !=? AND " + VideoEnum.TITLE.columnName + " !=?  ";
    public String[] selectionArgs = {"2", ""};
    Cursor cursor;

    public VideoLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor c = VideoDownloadMaster.getInstance().getVideoDao().query(null, selection, selectionArgs);
        // Reads the rows now, on the loader's thread.
        c.getCount();
        return c;
    }

    @Override
    public void deliverResult(Cursor data) {
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            return;
        }
        Cursor old = cursor;
        cursor = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (old != null && old != data && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor data) {
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }

    @Override
    protected void onReset() {
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
