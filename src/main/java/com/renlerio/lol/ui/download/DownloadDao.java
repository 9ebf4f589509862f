package com.renlerio.lol.ui.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store of downloaded video segments: table "segment", one row per file of a video
 * (vid), in download order.
 */
public class DownloadDao {

    public final SQLiteOpenHelper dbHelper;

    public DownloadDao(Context context) {
        dbHelper = new SQLiteOpenHelper(context, "download.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE segment (_id INTEGER PRIMARY KEY AUTOINCREMENT, vid INTEGER, filepath TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE IF EXISTS segment");
                onCreate(db);
            }
        };
    }
}
