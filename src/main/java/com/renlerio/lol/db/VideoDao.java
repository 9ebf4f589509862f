/*
 * Stores video download records in one SQLite table. Each method opens the database on the call
 * and passes its arguments straight to SQLiteDatabase. VideoEnum holds the column names, matching
 * the CREATE TABLE statement, for building ContentValues and selections.
 */
package com.renlerio.lol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The video download records (database "video.db", table "video"): one row per video to
 * download, with its state (STATUE: 0 queued, 2 done).
 */
public class VideoDao extends SQLiteOpenHelper {

    /**
     * Each constant's columnName must match a column of the CREATE TABLE below. Renaming one
     * without the other makes inserts and queries fail on an unknown column.
     */
    public enum VideoEnum {
        DB_ID("_id"), VIDEO_ID("video_id"), URL("url"), TITLE("title"), DES("des"),
        PIC_URL("pic_url"), FILE_PATH("file_path"), STATUE("statue"), OTHER("other");

        public final String columnName;

        VideoEnum(String columnName) {
            this.columnName = columnName;
        }
    }

    /**
     * The CREATE and DROP statements spell the table name out instead of using this constant, so a
     * change here must be made there too.
     */
    static final String TABLE = "video";

    public VideoDao(Context context) {
        super(context, "video.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // statue defaults to 0, so a row inserted without it starts as queued. _id autoincrements
        // and is the column DB_ID names.
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id INTEGER,"
                + " url TEXT, title TEXT, des TEXT, pic_url TEXT, file_path TEXT,"
                + " statue INTEGER DEFAULT 0, other TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with every download record and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS video");
        onCreate(db);
    }

    /** Returns the new row's id, or -1. */
    public long insert(ContentValues values) {
        return getWritableDatabase().insert(TABLE, null, values);
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs) {
        // Null columns returns every column, and selectionArgs fill the ? placeholders of
        // selection. The returned cursor is left open for the caller to close.
        return getReadableDatabase().query(TABLE, columns, selection, selectionArgs, null, null,
                null);
    }

    public int update(ContentValues values, String where, String[] whereArgs) {
        return getWritableDatabase().update(TABLE, values, where, whereArgs);
    }

    public int delete(String where, String[] whereArgs) {
        return getWritableDatabase().delete(TABLE, where, whereArgs);
    }
}
