/*
 * Maps DBCallMessage objects to the table DBCALLRECORD through greenDAO's AbstractDao. The
 * entity's callTime serves as its key in getKey, readKey and updateKeyAfterInsert. The schema,
 * Properties, bindValues (parameters 1 to 5) and readEntity (offsets i to i+4) share the column
 * order CALLTIME, VILLAGENAME, BUILDNAME, KEYNAME, STATUS. The Object-typed overrides cast their
 * argument and forward to the typed overloads further down.
 */
package com.dorsario.lock.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DBCALLRECORD".
 */
public class DBCallMessageDao extends AbstractDao {

    /**
     * The table name DBCALLRECORD differs from the entity class name, so queries must use this
     * constant rather than the class name.
     */
    public static final String TABLENAME = "DBCALLRECORD";

    public static class Properties {
        /**
         * The Property ordinals 0 to 4 give the cursor offsets of the five columns. The true flag
         * marks CallTime as the key property.
         */
        public final static Property callTimeProperty = new Property(0, Long.class, "CallTime", true, "CALLTIME");
        public final static Property villageNameProperty = new Property(1, Long.class, "VillageName", false, "VILLAGENAME");
        public final static Property buildNameProperty = new Property(2, String.class, "BuildName", false, "BUILDNAME");
        public final static Property keyNameProperty = new Property(3, String.class, "KeyName", false, "KEYNAME");
        public final static Property statusProperty = new Property(4, String.class, "Status", false, "STATUS");
    }

    public DBCallMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config);
    }

    /**
     * 创建表
     *
     * @param db
     * @param ifNotExists
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Only CALLTIME and STATUS are NOT NULL; the three name columns accept NULL. IF NOT EXISTS
        // is added when ifNotExists is true.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBCALLRECORD\" (" +
                "\"CALLTIME\" INTEGER NOT NULL ," + // 0: CallTime
                "\"VILLAGENAME\" TEXT ," + // 1: villageName
                "\"BUILDNAME\" TEXT ," + // 2: buildName
                "\"KEYNAME\" TEXT ," + // 3: keyName
                "\"STATUS\" INTEGER NOT NULL) ;"); // 4: Status
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists set, dropping an absent table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCALLRECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected Object readKey(Cursor cursor, int i) {
        // Reads the key column at offset i through readLong, which turns a NULL into null.
        return readLong(cursor, i);
    }

    @Override
    protected void readEntity(Cursor cursor, Object entity, int i) {
        readEntity(cursor, (DBCallMessage) entity, i);
    }

    @Override
    protected Object getKey(Object entity) {
        return getKey((DBCallMessage) entity);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((DBCallMessage) entity, rowId);
    }

    protected DBCallMessage readEntity(Cursor cursor, int i) {
        // The arguments map to offsets i to i+4 in column order. The name columns go through
        // isNull checks so NULL becomes a null String.
        DBCallMessage entity = new DBCallMessage( //
                cursor.isNull(i + 0) ? null : cursor.getLong(i + 0), // CallTime
                cursor.isNull(i + 1) ? null : cursor.getString(i + 1), // VillageName
                cursor.isNull(i + 2) ? null : cursor.getString(i + 2), // Buildname
                cursor.isNull(i + 3) ? null : cursor.getString(i + 3), // Keyname
                cursor.getInt(i + 4) // Status
        );
        return entity;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (DBCallMessage) entity);
    }

    /**
     * Overwrites an existing instance with the same offset layout as the constructor-based
     * readEntity.
     */
    protected void readEntity(Cursor cursor, DBCallMessage entity, int i) {

        entity.setCallTime(cursor.isNull(i + 0) ? null : cursor.getLong(i + 0));
        entity.setVillageName(cursor.isNull(i + 1) ? null : cursor.getString(i + 1));
        entity.setBuildName(cursor.isNull(i + 2) ? null : cursor.getString(i + 2));
        entity.setKeyName(cursor.isNull(i + 3) ? null : cursor.getString(i + 3));
        entity.setStatus(cursor.isNull(i + 4) ? null : cursor.getInt(i + 4));
    }

    protected Long readLong(Cursor cursor, int i) {
        // Returns null for a NULL column instead of the 0 that getLong would produce.
        return cursor.isNull(i) ? null : cursor.getLong(i);
    }

    protected void bindValues(SQLiteStatement statement, DBCallMessage entity) {
        // Skipped null strings must end up NULL rather than keep an earlier entity's values, so
        // all bindings are cleared first.
        statement.clearBindings();

        Long callTime = entity.getCallTime();
        if (callTime != null) {
            // Bind positions are 1-based, so CALLTIME, which is column 0, binds to parameter 1.
            statement.bindLong(1, callTime);
        }

        String villageName = entity.getVillageName();
        if (villageName != null) {
            statement.bindString(2, villageName);
        }

        String buildName = entity.getBuildName();
        if (buildName != null) {
            statement.bindString(3, buildName);
        }

        String keyName = entity.getKeyName();
        if (keyName != null) {
            statement.bindString(4, keyName);
        }
        // Status is a primitive and is bound on every call, which satisfies the NOT NULL STATUS
        // column.
        statement.bindLong(5, entity.getStatus());
    }

    /**
     * The SQLite rowid is separate from CALLTIME, so the entity's callTime is kept and returned
     * as the key.
     */
    protected Long updateKeyAfterInsert(DBCallMessage entity, long rowId) {
        return entity.getCallTime();
    }

    protected Long getKey(DBCallMessage entity) {
        // A null entity returns a null key. Otherwise its callTime is boxed and returned.
        if (entity != null) {
            return entity.getCallTime();
        } else {
            return null;
        }
    }

}
