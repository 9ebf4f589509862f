package com.renlerio.lol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One of the app's plain SQLite databases, by name. "lol_sd" holds note_table (the user's votes
 * and favourite marks on notes) and fav_table (favourites with their JSON); "lol_cache" has no
 * tables of its own yet.
 */
public class SQLManager extends SQLiteOpenHelper {

    private final String name;

    public SQLManager(Context context, String name) {
        super(context, name, null, 1);
        this.name = name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if ("lol_sd".equals(name)) {
            db.execSQL("CREATE TABLE note_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " id INTEGER, fav_status INTEGER DEFAULT 0, like_status INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE fav_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER,"
                    + " uid TEXT, like_num INTEGER, unlike_num INTEGER, content TEXT, type INTEGER,"
                    + " like_statue INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS note_table");
        db.execSQL("DROP TABLE IF EXISTS fav_table");
        onCreate(db);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection) {
        return getReadableDatabase().query(distinct, table, columns, selection, null, null, null,
                null, null);
    }

    public int update(String table, ContentValues values, String where, String[] whereArgs) {
        return getWritableDatabase().update(table, values, where, whereArgs);
    }

    /**
     * Updates the rows that match, or inserts the values when none does. Returns the number of
     * rows updated, or the new row's id.
     */
    public long insertOrUpdate(String table, ContentValues values, String where, String[] whereArgs) {
        int updated = update(table, values, where, whereArgs);
        return updated > 0 ? updated : getWritableDatabase().insert(table, null, values);
    }

    public int delete(String table, String where) {
        return getWritableDatabase().delete(table, where, null);
    }
}
