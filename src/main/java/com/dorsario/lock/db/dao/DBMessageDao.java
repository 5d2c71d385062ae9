/*
 * Maps DBMessage to a ten-column table with an autoincrement _id key. The two private helpers
 * handle nulls in one place: bindString skips null strings so clearBindings leaves them NULL, and
 * readString turns NULL cells back into null. When an insert has a null id, SQLite assigns a
 * rowid, which updateKeyAfterInsert writes back. The createTable order, Properties ordinals,
 * 1-based bind indexes and 0-based cursor offsets must stay aligned; for example, CREATE_TIME is
 * ordinal 8, bind index 9 and offset + 8.
 */
package com.dorsario.lock.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DBMESSAGE".
 */
public class DBMessageDao extends AbstractDao {

    public static final String TABLENAME = "DBMESSAGE";

    /**
     * 属性
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property messageId = new Property(1, String.class, "MessageId", false, "MESSAGE_ID");
        public final static Property fromUserId = new Property(2, String.class, "FromUserId", false, "FROM_USER_ID");
        public final static Property toUserId = new Property(3, String.class, "ToUserId", false, "TO_USER_ID");
        public final static Property messageType = new Property(4, int.class, "MessageType", false, "MESSAGE_TYPE");
        public final static Property text = new Property(5, String.class, "Text", false, "TEXT");
        public final static Property status = new Property(6, int.class, "Status", false, "STATUS");
        public final static Property isRead = new Property(7, int.class, "IsRead", false, "IS_READ");
        public final static Property createTime = new Property(8, long.class, "CreateTime", false, "CREATE_TIME");
        public final static Property fileUrl = new Property(9, String.class, "FileUrl", false, "FILE_URL");
    }

    public DBMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBMESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MESSAGE_ID\" TEXT," + // 1: MessageId
                "\"FROM_USER_ID\" TEXT," + // 2: FromUserId
                "\"TO_USER_ID\" TEXT," + // 3: ToUserId
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 4: MessageType
                "\"TEXT\" TEXT," + // 5: Text
                "\"STATUS\" INTEGER NOT NULL ," + // 6: Status
                "\"IS_READ\" INTEGER NOT NULL ," + // 7: IsRead
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 8: CreateTime
                "\"FILE_URL\" TEXT);"); // 9: FileUrl
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBMESSAGE\"");
    }

    /**
     * Skipping null relies on the clearBindings call in bindValues; without it the slot would keep
     * the previous row's value.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * Only text columns may be NULL here; the int and long columns are NOT NULL, so they are read
     * without this check.
     */
    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object object) {
        DBMessage entity = (DBMessage) object;
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 NULL so SQLite assigns the rowid; an id that is already set is
        // inserted as that key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getMessageId());
        bindString(stmt, 3, entity.getFromUserId());
        bindString(stmt, 4, entity.getToUserId());
        // MessageType, Status, IsRead and CreateTime are primitives and always bound, which
        // matches their NOT NULL columns.
        stmt.bindLong(5, entity.getMessageType());
        bindString(stmt, 6, entity.getText());
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getIsRead());
        // CreateTime is a long bound as SQLite INTEGER, so the full 64-bit value is kept.
        stmt.bindLong(9, entity.getCreateTime());
        bindString(stmt, 10, entity.getFileUrl());
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // _id is the first column, so the key is read at offset itself as a Long.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DBMessage readEntity(Cursor cursor, int offset) {
        // Delegates to the three-argument readEntity so the column mapping is written only once.
        DBMessage entity = new DBMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Object object, int offset) {
        DBMessage entity = (DBMessage) object;
        // Offsets run from 0 to 9 in createTable order; for example, offset + 9 is FILE_URL.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setMessageId(readString(cursor, offset + 1));
        entity.setFromUserId(readString(cursor, offset + 2));
        entity.setToUserId(readString(cursor, offset + 3));
        entity.setMessageType(cursor.getInt(offset + 4));
        entity.setText(readString(cursor, offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setIsRead(cursor.getInt(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        entity.setFileUrl(readString(cursor, offset + 9));
    }

    /**
     * 插入后把自增的 rowid 写回实体
     */
    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        ((DBMessage) entity).setId(rowId);
        // For example, rowId 12 becomes the entity's id, so a later update or delete by key
        // targets that row.
        return rowId;
    }

    @Override
    public Object getKey(Object entity) {
        return entity == null ? null : ((DBMessage) entity).getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
