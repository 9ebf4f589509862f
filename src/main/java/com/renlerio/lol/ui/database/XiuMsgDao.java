/*
 * Maps XiuMesg objects to and from the SQLite table XIU_MESG through the greenDAO base class. The
 * column order is _id, MSG_ID, INFO. bindValues and both readEntity methods use that same order.
 * It must match the CREATE TABLE statement and the Properties ordinals. After an insert, the
 * generated row id is copied into the entity as its key.
 */
package com.renlerio.lol.ui.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO of table XIU_MESG.
 */
public class XiuMsgDao extends AbstractDao<XiuMesg, Long> {

    public static final String TABLENAME = "XIU_MESG";

    public static class Properties {
        /**
         * Ordinal 0 is the primary key _id. The others give each column's position after the
         * cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property Info = new Property(2, String.class, "info", false, "INFO");
    }

    public XiuMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing ifNotExists true makes this harmless when the table already exists.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "'XIU_MESG' ('_id' INTEGER PRIMARY KEY ,'MSG_ID' TEXT,'INFO' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'XIU_MESG'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, XiuMesg entity) {
        // Old bindings on a reused statement are cleared first. Bind indexes are 1-based, one
        // above the cursor offsets.
        stmt.clearBindings();
        DaoMaster.bind(stmt, 1, entity.id);
        DaoMaster.bind(stmt, 2, entity.msgId);
        DaoMaster.bind(stmt, 3, entity.info);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id column is returned as a null key, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public XiuMesg readEntity(Cursor cursor, int offset) {
        // MSG_ID and INFO are read at offset+1 and offset+2, in the same order bindValues writes
        // them.
        return new XiuMesg(readKey(cursor, offset), cursor.getString(offset + 1),
                cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, XiuMesg entity, int offset) {
        entity.id = readKey(cursor, offset);
        entity.msgId = cursor.getString(offset + 1);
        entity.info = cursor.getString(offset + 2);
    }

    @Override
    protected Long updateKeyAfterInsert(XiuMesg entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so SQLite's returned rowid is the new row's _id.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(XiuMesg entity) {
        return entity == null ? null : entity.id;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
