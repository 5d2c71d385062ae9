/*
 * Maps DBAnnounce objects to the SQLite table DBANNOUNCE through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues copies an entity's fields into a
 * prepared insert or update statement, and readEntity rebuilds an entity from cursor columns
 * starting at a given offset. The text Id is the primary key. Column positions must agree in four
 * places: Properties, the CREATE TABLE statement, bindValues (parameters 1 to 8) and readEntity
 * (offsets 0 to 7). The Object-typed overrides cast their argument and delegate to the typed
 * overloads.
 */
package com.dorsario.lock.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DBANNOUNCE".
 */
public class DBAnnounceDao extends AbstractDao {

    /**
     * This is the same table name that createTable and dropTable quote in their SQL.
     */
    public static final String TABLENAME = "DBANNOUNCE";

    /**
     * 属性
     */
    public static class Properties {
        /**
         * The Property arguments are the column ordinal, the Java type, the property name, the
         * primary-key flag and the column name. The ordinal equals the cursor offset that
         * readEntity uses for that column.
         */
        public final static Property idProperty = new Property(0, String.class, "Id", true, "ID");
        public final static Property isReadProperty = new Property(1, int.class, "IsRead", false, "IS_READ");
        public final static Property titleProperty = new Property(2, String.class, "Title", false, "TITLE");
        public final static Property contentProperty = new Property(3, String.class, "Content", false, "CONTENT");
        public final static Property stateProperty = new Property(4, int.class, "State", false, "STATE");
        public final static Property villageIdProperty = new Property(5, String.class, "VillageId", false, "VILLAGE_ID");
        public final static Property insertTimeProperty = new Property(6, long.class, "InsertTime", false, "INSERT_TIME");
        public final static Property signatureProperty = new Property(7, String.class, "Signature", false, "SIGNATURE");
    }


    public DBAnnounceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     *
     * @param db
     * @param ifNotExists
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the SQL becomes CREATE TABLE IF NOT EXISTS "DBANNOUNCE" (...).
        // Calling it again on an existing table then does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBANNOUNCE\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Id
                "\"IS_READ\" INTEGER NOT NULL ," + // 1: IsRead
                "\"TITLE\" TEXT," + // 2: Title
                "\"CONTENT\" TEXT," + // 3: Content
                "\"STATE\" INTEGER NOT NULL ," + // 4: State
                "\"VILLAGE_ID\" TEXT," + // 5: VillageId
                "\"INSERT_TIME\" INTEGER NOT NULL ," + // 6: InsertTime
                "\"SIGNATURE\" TEXT);"); // 7: Signature
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists set, dropping a table that is absent does nothing instead of raising an
        // SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBANNOUNCE\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, DBAnnounce entity) {
        // Null strings are skipped below rather than bound. Clearing first makes every skipped
        // parameter NULL, so a reused statement cannot keep the previous entity's value.
        stmt.clearBindings();

        String Id = entity.getId();
        if (Id != null) {
            // Bind indexes are 1-based, so column 0 (ID) is parameter 1. Because ID is declared
            // NOT NULL, an entity whose Id is null cannot be stored.
            stmt.bindString(1, Id);
        }
        // The int and long fields are always bound, which matches their NOT NULL columns.
        stmt.bindLong(2, entity.getIsRead());

        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(3, Title);
        }

        String Content = entity.getContent();
        if (Content != null) {
            stmt.bindString(4, Content);
        }
        stmt.bindLong(5, entity.getState());

        String VillageId = entity.getVillageId();
        if (VillageId != null) {
            stmt.bindString(6, VillageId);
        }
        stmt.bindLong(7, entity.getInsertTime());

        String Signature = entity.getSignature();
        if (Signature != null) {
            stmt.bindString(8, Signature);
        }
    }

    public String readString(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it is read at offset + 0. A NULL
        // key comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    public DBAnnounce readEntity(Cursor cursor, int offset) {
        // Each nullable text column is checked with isNull before it is read. The primitive
        // columns are read directly because they are declared NOT NULL.
        DBAnnounce entity = new DBAnnounce( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Id
                cursor.getInt(offset + 1), // IsRead
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Content
                cursor.getInt(offset + 4), // State
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // VillageId
                cursor.getLong(offset + 6), // InsertTime
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // Signature
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing instance from the cursor instead of allocating a new
     * one. Offsets are the same as in the constructor-based overload.
     */
    public void readEntity(Cursor cursor, DBAnnounce entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIsRead(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setVillageId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInsertTime(cursor.getLong(offset + 6));
        entity.setSignature(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    protected String updateKeyAfterInsert(DBAnnounce entity, long rowId) {
        // The text Id is not SQLite's rowid, so rowId is ignored and the caller-supplied Id stays
        // the key.
        return entity.getId();
    }

    public String getKey(DBAnnounce entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Object getKey(Object entity) {
        // An argument that is not a DBAnnounce makes the cast throw ClassCastException.
        return getKey((DBAnnounce) entity);
    }

    @Override
    public Object readKey(Cursor cursor, int i) {
        return readString(cursor, i);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((DBAnnounce) entity, rowId);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (DBAnnounce) entity, offset);
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true permits update() calls on entities of this table.
        return true;
    }

    @Override
    protected void bindValues(SQLiteStatement statement, Object entity) {
        bindValues(statement, (DBAnnounce) entity);
    }
}
