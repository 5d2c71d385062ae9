/*
 * Maps DBHandring to HAND_LOG, whose text key is the id the entity builds from MAC, type and utc.
 * Unlike the other tables here, the column names are plain lowercase and unquoted, and each
 * Property uses the same name for field and column. The DAO reads and writes the public fields
 * directly and takes the key from the entity rather than the rowid. Column order must match across
 * createTable, Properties, bindValues and readEntity.
 */
package com.dorsario.lock.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "HAND_LOG".
 */
public class DBHandringDao extends AbstractDao {

    public static final String TABLENAME = "HAND_LOG";

    public static class Properties {
        public final static Property id = new Property(0, String.class, "id", true, "id");
        public final static Property mac = new Property(1, String.class, "mac", false, "mac");
        public final static Property type = new Property(2, int.class, "type", false, "type");
        public final static Property nums = new Property(3, String.class, "nums", false, "nums");
        public final static Property utc = new Property(4, long.class, "utc", false, "utc");
        public final static Property isSend = new Property(5, int.class, "isSend", false, "isSend");
    }

    public DBHandringDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 与 MessageDatabaseHelper 第 4 步升级建的表相同
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The type, utc and isSend columns are Integer; SQLite INTEGER keeps the full 64-bit long
        // of utc.
        db.execSQL("CREATE TABLE " + constraint + "HAND_LOG (id TEXT PRIMARY KEY,mac TEXT,type Integer,nums TEXT,utc Integer,isSend Integer);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "HAND_LOG");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object object) {
        DBHandring entity = (DBHandring) object;
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindString(1, entity.id);
        }
        if (entity.mac != null) {
            stmt.bindString(2, entity.mac);
        }
        // type, utc and isSend are primitives and always bound, so only the string fields can be
        // left NULL.
        stmt.bindLong(3, entity.type);
        if (entity.nums != null) {
            stmt.bindString(4, entity.nums);
        }
        stmt.bindLong(5, entity.utc);
        stmt.bindLong(6, entity.isSend);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public DBHandring readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the three-argument readEntity.
        DBHandring entity = new DBHandring();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Object object, int offset) {
        DBHandring entity = (DBHandring) object;
        // Fields are assigned directly rather than through setters, just as bindValues reads them
        // directly.
        entity.id = cursor.isNull(offset) ? null : cursor.getString(offset);
        entity.mac = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.type = cursor.getInt(offset + 2);
        entity.nums = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.utc = cursor.getLong(offset + 4);
        entity.isSend = cursor.getInt(offset + 5);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        // rowId is ignored; the key is the composite id string already on the entity.
        return ((DBHandring) entity).id;
    }

    @Override
    public Object getKey(Object entity) {
        return entity == null ? null : ((DBHandring) entity).id;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
