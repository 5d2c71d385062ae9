/*
 * Maps DBConversation objects to rows of a three-column SQLite table for greenDAO, keyed by the
 * other user's Id string. createTable fixes the column order, and Properties, bindValues and both
 * readEntity methods must use that same order, with bind indexes starting at 1 and cursor offsets
 * at 0. Because the key is text, an insert keeps the entity's own userId rather than the SQLite
 * rowid, and entities this DAO attaches are given the session it holds.
 */
package com.dorsario.lock.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DBCONVERSATION"：每个对方用户一个会话，主键为对方用户 Id
 */
public class DBConversationDao extends AbstractDao {

    public static final String TABLENAME = "DBCONVERSATION";

    private final DaoSession daoSession;

    /**
     * 属性
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 follow createTable's column order, with the USER_ID key last rather than
         * first.
         */
        public final static Property unreadCount = new Property(0, int.class, "UnreadCount", false, "UNREAD_COUNT");
        public final static Property localMsgId = new Property(1, Long.class, "LocalMsgId", false, "LOCAL_MSG_ID");
        public final static Property userId = new Property(2, String.class, "UserId", true, "USER_ID");
    }

    public DBConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBCONVERSATION\" (" +
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 0: UnreadCount
                "\"LOCAL_MSG_ID\" INTEGER," + // 1: LocalMsgId
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL );"); // 2: UserId
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCONVERSATION\"");
    }

    /**
     * 读出的会话绑定到本 session，才能取到最后一条消息和对方用户
     */
    @Override
    protected void attachEntity(Object entity) {
        super.attachEntity(entity);
        ((DBConversation) entity).__setDaoSession(daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object object) {
        DBConversation entity = (DBConversation) object;
        stmt.clearBindings();
        // unreadCount is a primitive and is always bound. The nullable fields are skipped when
        // null, and the clearBindings call above makes a skipped slot bind as SQL NULL instead of
        // keeping a value from the previous row.
        stmt.bindLong(1, entity.getUnreadCount());
        Long localMsgId = entity.getLocalMsgId();
        if (localMsgId != null) {
            stmt.bindLong(2, localMsgId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            // A null userId leaves slot 3 NULL, which the NOT NULL primary key rejects on insert.
            stmt.bindString(3, userId);
        }
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // The key is the third column, so it sits at offset + 2; for example, offset 0 reads
        // column 2.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    public DBConversation readEntity(Cursor cursor, int offset) {
        return new DBConversation(
                cursor.getInt(offset),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, Object object, int offset) {
        DBConversation entity = (DBConversation) object;
        // Refills an existing object in place, using the same column offsets as the constructor
        // path above.
        entity.setUnreadCount(cursor.getInt(offset));
        entity.setLocalMsgId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        // rowId is ignored because the text USER_ID is the key, so the identity key stays the
        // userId the caller set.
        return ((DBConversation) entity).getUserId();
    }

    @Override
    public Object getKey(Object entity) {
        return entity == null ? null : ((DBConversation) entity).getUserId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
