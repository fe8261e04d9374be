/*
 * Maps NotifyInfo objects to the NOTIFY_INFO SQLite table through the overrides that greenDAO's
 * AbstractDao calls when saving and loading. The columns keep the fixed order notify_id, state,
 * date. That order links the Properties ordinals, the CREATE TABLE statement, the bind indexes 1
 * to 3 and the cursor offsets 0 to 2, so changing one means changing all of them. Dates travel as
 * epoch milliseconds in an INTEGER column.
 */
package com.dallavex.aapay.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table NOTIFY_INFO. NOTIFY_ID is the primary key, so insertOrReplace replaces a
 * notification's row and returns its id.
 */
public class NotifyInfoDao extends AbstractDao<NotifyInfo, Long> {

    public static final String TABLENAME = "NOTIFY_INFO";

    /**
     * Properties of entity NotifyInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Notify_id = new Property(0, long.class, "notify_id", true, "NOTIFY_ID");
        public final static Property State = new Property(1, int.class, "state", false, "STATE");
        public final static Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
    }

    public NotifyInfoDao(DaoConfig config) {
        super(config);
    }

    public NotifyInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'NOTIFY_INFO' (" + //
                "'NOTIFY_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: notify_id
                "'STATE' INTEGER NOT NULL ," + // 1: state
                "'DATE' INTEGER);"); // 2: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTIFY_INFO'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NotifyInfo entity) {
        // Resets every parameter to NULL first, so a reused statement cannot carry the previous
        // entity's date into a row whose date is null.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getNotify_id());
        stmt.bindLong(2, entity.getState());

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as milliseconds since the epoch, and readEntity rebuilds the Date from the
            // same number.
            stmt.bindLong(3, date.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is the first of
        // them.
        return cursor.getLong(offset + 0);
    }

    @Override
    public NotifyInfo readEntity(Cursor cursor, int offset) {
        return new NotifyInfo( //
                cursor.getLong(offset + 0), // notify_id
                cursor.getInt(offset + 1), // state
                cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)) // date
        );
    }

    @Override
    public void readEntity(Cursor cursor, NotifyInfo entity, int offset) {
        entity.setNotify_id(cursor.getLong(offset + 0));
        entity.setState(cursor.getInt(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
    }

    @Override
    protected Long updateKeyAfterInsert(NotifyInfo entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY column is the rowid, so the id assigned by the insert
        // is copied back into the entity and also returned as the key.
        entity.setNotify_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NotifyInfo entity) {
        // A null entity yields a null key; otherwise the primitive id is boxed.
        return entity != null ? entity.getNotify_id() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
