/*
 * Ties the three DAO classes to one database. The constructor registers them, createAllTables and
 * dropAllTables apply their table definitions in the same order, and each newSession builds a
 * DaoSession from the shared config map. DevOpenHelper opens the file and creates the tables on
 * first use. bind is the helper the DAOs use to fill insert statements.
 */
package com.renlerio.lol.ui.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the app's greenDAO database: its schema (ACCOUNT, NEWS_DB, XIU_MESG) and its
 * sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Raising this number makes DevOpenHelper drop and recreate every table the next time the
     * database opens.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AccountDao.class);
        registerDaoClass(NewsDao.class);
        registerDaoClass(XiuMsgDao.class);
    }

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        AccountDao.createTable(db, ifNotExists);
        NewsDao.createTable(db, ifNotExists);
        XiuMsgDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        AccountDao.dropTable(db, ifExists);
        NewsDao.dropTable(db, ifExists);
        XiuMsgDao.dropTable(db, ifExists);
    }

    @Override
    public DaoSession newSession() {
        // The default session keeps one identity scope per session, so loading the same key twice
        // in it gives the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Binds a Long or String column value, or null. */
    static void bind(SQLiteStatement stmt, int index, Object value) {
        if (value == null) {
            stmt.bindNull(index);
        } else if (value instanceof Long) {
            stmt.bindLong(index, (Long) value);
        } else {
            stmt.bindString(index, (String) value);
        }
    }

    /**
     * Opens the database with the schema; an older schema version is dropped and created anew.
     */
    public static class DevOpenHelper extends SQLiteOpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // All stored rows, accounts included, are lost on an upgrade.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
