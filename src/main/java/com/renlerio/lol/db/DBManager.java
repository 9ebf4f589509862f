package com.renlerio.lol.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renlerio.lol.ui.database.DaoMaster;
import com.renlerio.lol.ui.database.DaoSession;

/**
 * Hands out sessions of the greenDAO database "LOL-db". The database a session was opened on is
 * kept in database, for the caller to close when done.
 */
public class DBManager {

    private static final DBManager INSTANCE = new DBManager();

    public Context context;
    public SQLiteDatabase database;

    public static DBManager getInstance() {
        return INSTANCE;
    }

    /**
     * Mode 0 opens the database for reading, any other mode for writing.
     */
    public DaoSession getDaoSession(int mode) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "LOL-db", null);
        database = mode == 0 ? helper.getReadableDatabase() : helper.getWritableDatabase();
        return new DaoMaster(database).newSession();
    }
}
