/*
 * Maps UserInfos objects to the USER_INFOS SQLite table for greenDAO's AbstractDao. The column
 * order userid, username, portrait, status is shared by the Properties ordinals, the CREATE TABLE
 * statement, the bind indexes 1 to 4 and the cursor offsets 0 to 3. Unlike NotifyInfoDao, the key
 * here is text, so SQLite's rowid plays no part in identifying a row.
 */
package com.dallavex.aapay.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table USER_INFOS. USERID is the primary key, so insertOrReplace replaces a user's row.
 */
public class UserInfosDao extends AbstractDao<UserInfos, String> {

    public static final String TABLENAME = "USER_INFOS";

    /**
     * Properties of entity UserInfos.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Userid = new Property(0, String.class, "userid", true, "USERID");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Portrait = new Property(2, String.class, "portrait", false, "PORTRAIT");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
    }

    public UserInfosDao(DaoConfig config) {
        super(config);
    }

    public UserInfosDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USERNAME and PORTRAIT accept NULL, but STATUS does not, which matches the primitive int
        // it is read into.
        db.execSQL("CREATE TABLE " + constraint + "'USER_INFOS' (" + //
                "'USERID' TEXT PRIMARY KEY NOT NULL ," + // 0: userid
                "'USERNAME' TEXT," + // 1: username
                "'PORTRAIT' TEXT," + // 2: portrait
                "'STATUS' INTEGER NOT NULL );"); // 3: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_INFOS'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfos entity) {
        // Clearing first means a null string below ends up as NULL rather than as a value left
        // over from an earlier bind on this statement.
        stmt.clearBindings();

        String userid = entity.getUserid();
        if (userid != null) {
            // A null userid leaves parameter 1 NULL, and the NOT NULL primary key then makes the
            // insert fail.
            stmt.bindString(1, userid);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        String portrait = entity.getPortrait();
        if (portrait != null) {
            stmt.bindString(3, portrait);
        }
        // status is a primitive, so it is always bound.
        stmt.bindLong(4, entity.getStatus());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL, and otherwise the text at the entity's first
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public UserInfos readEntity(Cursor cursor, int offset) {
        return new UserInfos( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // portrait
                cursor.getInt(offset + 3) // status
        );
    }

    @Override
    public void readEntity(Cursor cursor, UserInfos entity, int offset) {
        entity.setUserid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPortrait(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // No null check is needed here because the STATUS column is declared NOT NULL.
        entity.setStatus(cursor.getInt(offset + 3));
    }

    @Override
    protected String updateKeyAfterInsert(UserInfos entity, long rowId) {
        // The rowId is ignored because the entity's own userid is its key, so nothing is written
        // back.
        return entity.getUserid();
    }

    @Override
    public String getKey(UserInfos entity) {
        // Returns null both for a null entity and for an entity whose userid is unset.
        return entity != null ? entity.getUserid() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
