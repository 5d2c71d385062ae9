/*
 * Maps DBBanner objects to the table DBBANNER through greenDAO's AbstractDao. The schema, the
 * Properties ordinals, bindValues and readEntity all use the column order MESSAGE_ID, IS_READ,
 * IMAGE_URL, URI. MESSAGE_ID is declared INTEGER PRIMARY KEY, which in SQLite makes it the table's
 * rowid. This is why updateKeyAfterInsert can write the insert's rowId back into the entity.
 */
package com.dorsario.lock.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DBBANNER".
 */
public class DBBannerDao extends AbstractDao {

    public static final String TABLENAME = "DBBANNER";

    /**
     * 属性
     */
    public static class Properties {
        /**
         * The ordinal 0 and the true flag mark MessageId as the key read at offset 0.
         */
        public final static Property messageIdProperty = new Property(0, long.class, "MessageId", true, "MESSAGE_ID");
        public final static Property isReadProperty = new Property(1, int.class, "IsRead", false, "IS_READ");
        public final static Property imageUrlProperty = new Property(2, String.class, "ImageUrl", false, "IMAGE_URL");
        public final static Property uriProperty = new Property(3, String.class, "Uri", false, "URI");
    }


    public DBBannerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     *
     * @param db
     * @param ifNotExists
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite, an INTEGER PRIMARY KEY column is an alias for the rowid, so the stored
        // MESSAGE_ID and the rowid are one value.
        db.execSQL("CREATE TABLE " + constraint + "\"DBBANNER\" (" +
                "\"MESSAGE_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: MessageId
                "\"IS_READ\" INTEGER NOT NULL ," + // 1: IsRead
                "\"IMAGE_URL\" TEXT," + // 2: ImageUrl
                "\"URI\" TEXT);"); // 3: Uri
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBBANNER\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, DBBanner entity) {
        // The string parameters are bound only when they are non-null. Clearing first leaves
        // skipped ones as NULL instead of values from a previous entity.
        stmt.clearBindings();

        // MessageId is a primitive and is always bound. A value of 0 is therefore stored as key 0;
        // SQLite assigns a rowid only when the key is NULL.
        stmt.bindLong(1, entity.getMessageId());
        stmt.bindLong(2, entity.getIsRead());

        String ImageUrl = entity.getImageUrl();
        if (ImageUrl != null) {
            stmt.bindString(3, ImageUrl);
        }

        String Uri = entity.getUri();
        if (Uri != null) {
            stmt.bindString(4, Uri);
        }
    }

    public Long readLong(Cursor cursor, int offset) {
        // The key is read with getLong and no isNull check; MESSAGE_ID is declared NOT NULL. The
        // value is then boxed to Long.
        return cursor.getLong(offset + 0);
    }

    public DBBanner readEntity(Cursor cursor, int offset) {
        // The constructor arguments run in column order. Only the two text columns can be null.
        DBBanner entity = new DBBanner( //
                cursor.getLong(offset + 0), // MessageId
                cursor.getInt(offset + 1), // IsRead
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ImageUrl
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // Uri
        );
        return entity;
    }

    public void readEntity(Cursor cursor, DBBanner entity, int offset) {
        // Fills an existing instance in place, using the same offsets as the constructor-based
        // overload.
        entity.setMessageId(cursor.getLong(offset + 0));
        entity.setIsRead(cursor.getInt(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUri(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    protected Long updateKeyAfterInsert(DBBanner entity, long rowId) {
        // Because MESSAGE_ID aliases the rowid, rowId is the stored key. For example, inserting a
        // banner with MessageId 42 returns rowId 42, and the entity keeps 42.
        entity.setMessageId(rowId);
        return rowId;
    }

    public Long getKey(DBBanner entity) {
        // A null entity gives a null key. Otherwise the primitive id is boxed.
        if (entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((DBBanner) entity);
    }

    @Override
    public Object readKey(Cursor cursor, int i) {
        // This delegates to readLong, which reads the key column at offset i.
        return readLong(cursor, i);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((DBBanner) entity, rowId);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (DBBanner) entity, offset);
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true permits updates to stored banners.
        return true;
    }

    @Override
    protected void bindValues(SQLiteStatement statement, Object entity) {
        bindValues(statement, (DBBanner) entity);
    }
}
