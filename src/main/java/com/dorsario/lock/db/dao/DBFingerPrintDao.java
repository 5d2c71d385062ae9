/*
 * Maps DBFingerPrint to a table whose _id is an autoincrement integer key, with MAC and NAME as
 * nullable text. When an insert has a null id, SQLite picks the rowid, and updateKeyAfterInsert
 * writes it back into the entity so later updates and deletes can find the row. The column order
 * in createTable, the Properties ordinals, the 1-based bind indexes and the 0-based cursor offsets
 * must all line up.
 */
package com.dorsario.lock.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DBFINGERPRINT".
 */
public class DBFingerPrintDao extends AbstractDao {

    public static final String TABLENAME = "DBFINGERPRINT";

    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property mac = new Property(1, String.class, "Mac", false, "MAC");
        public final static Property name = new Property(2, String.class, "Name", false, "NAME");
    }

    public DBFingerPrintDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBFINGERPRINT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MAC\" TEXT," + // 1: Mac
                "\"NAME\" TEXT);"); // 2: Name
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBFINGERPRINT\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object object) {
        DBFingerPrint entity = (DBFingerPrint) object;
        stmt.clearBindings();
        // A null id leaves slot 1 unbound, so after clearBindings it is NULL and SQLite assigns
        // the next rowid; an id that is already set is inserted as given.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getMac() != null) {
            stmt.bindString(2, entity.getMac());
        }
        if (entity.getName() != null) {
            stmt.bindString(3, entity.getName());
        }
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // _id is column 0, so the key is read at offset itself.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DBFingerPrint readEntity(Cursor cursor, int offset) {
        // Builds an empty object and delegates, so the column mapping lives only in the
        // three-argument readEntity.
        DBFingerPrint entity = new DBFingerPrint();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Object object, int offset) {
        DBFingerPrint entity = (DBFingerPrint) object;
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        ((DBFingerPrint) entity).setId(rowId);
        return rowId;
    }

    @Override
    public Object getKey(Object entity) {
        return entity == null ? null : ((DBFingerPrint) entity).getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
