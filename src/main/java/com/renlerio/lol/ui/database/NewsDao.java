/*
 * Maps NewsDB objects to and from the SQLite table NEWS_DB through the greenDAO base class.
 * bindValues writes an entity's four fields into a prepared statement, and the two readEntity
 * methods build a new entity or refill an existing one from a cursor. Both directions use the same
 * column order: _id, NEWS_ID, NEWS_DATA, FLAG. That order must match the CREATE TABLE statement
 * and the ordinals in Properties. The row id is the key, and after an insert it is written back
 * into the entity.
 */
package com.renlerio.lol.ui.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO of table NEWS_DB.
 */
public class NewsDao extends AbstractDao<NewsDB, Long> {

    public static final String TABLENAME = "NEWS_DB";

    public static class Properties {
        /**
         * Ordinal 0 is the primary key _id. Each ordinal is the column's position after the cursor
         * offset that readEntity uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NewsId = new Property(1, String.class, "newsId", false, "NEWS_ID");
        public final static Property NewsData = new Property(2, String.class, "newsData", false, "NEWS_DATA");
        public final static Property Flag = new Property(3, String.class, "flag", false, "FLAG");
    }

    public NewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, running this on a database that already has the table does not fail.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "'NEWS_DB' ('_id' INTEGER PRIMARY KEY ,'NEWS_ID' TEXT,'NEWS_DATA' TEXT,'FLAG' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEWS_DB'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NewsDB entity) {
        // A statement can be reused for many rows, so earlier bindings are dropped first. Bind
        // indexes are 1-based, so cursor column offset+n is bound at n+1.
        stmt.clearBindings();
        DaoMaster.bind(stmt, 1, entity.id);
        DaoMaster.bind(stmt, 2, entity.newsId);
        DaoMaster.bind(stmt, 3, entity.newsData);
        DaoMaster.bind(stmt, 4, entity.flag);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key instead of 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public NewsDB readEntity(Cursor cursor, int offset) {
        // The three text columns follow the key at offset+1 to offset+3, matching the bind order
        // above.
        return new NewsDB(readKey(cursor, offset), cursor.getString(offset + 1),
                cursor.getString(offset + 2), cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, NewsDB entity, int offset) {
        entity.id = readKey(cursor, offset);
        entity.newsId = cursor.getString(offset + 1);
        entity.newsData = cursor.getString(offset + 2);
        entity.flag = cursor.getString(offset + 3);
    }

    @Override
    protected Long updateKeyAfterInsert(NewsDB entity, long rowId) {
        // A column declared INTEGER PRIMARY KEY is SQLite's rowid, so the new rowid is the
        // entity's _id.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(NewsDB entity) {
        return entity == null ? null : entity.id;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
