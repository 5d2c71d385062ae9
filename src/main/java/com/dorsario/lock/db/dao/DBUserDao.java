/*
 * Maps DBUser to a thirteen-column table keyed by the USER_ID text, and adds a lookup by that key.
 * Two private helpers handle nullable text: bindString leaves null strings unbound so
 * clearBindings turns them into NULL, and readString turns NULL cells back into null. Because the
 * key is text, an insert keeps the entity's UserId and ignores the SQLite rowid. The column order
 * in createTable, the Properties ordinals, the 1-based bind indexes and the 0-based cursor offsets
 * must agree; for example, LABELS is ordinal 12, bind index 13 and offset + 12.
 */
package com.dorsario.lock.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DBUSER".
 */
public class DBUserDao extends AbstractDao {

    public static final String TABLENAME = "DBUSER";

    /**
     * 属性
     */
    public static class Properties {
        /**
         * USER_ID is ordinal 0 and the only property marked as primary key, so readKey reads it at
         * offset itself.
         */
        public final static Property userId = new Property(0, String.class, "UserId", true, "USER_ID");
        public final static Property phone = new Property(1, String.class, "Phone", false, "PHONE");
        public final static Property name = new Property(2, String.class, "Name", false, "NAME");
        public final static Property nickName = new Property(3, String.class, "NickName", false, "NICK_NAME");
        public final static Property avatar = new Property(4, String.class, "Avatar", false, "AVATAR");
        public final static Property age = new Property(5, int.class, "Age", false, "AGE");
        public final static Property gender = new Property(6, int.class, "Gender", false, "GENDER");
        public final static Property birthDate = new Property(7, String.class, "BirthDate", false, "BIRTHDATE");
        public final static Property blood = new Property(8, String.class, "Blood", false, "BLOOD");
        public final static Property job = new Property(9, String.class, "Job", false, "JOB");
        public final static Property constellation = new Property(10, String.class, "Constellation", false, "CONSTELLATION");
        public final static Property signature = new Property(11, String.class, "Signature", false, "SIGNATURE");
        public final static Property labels = new Property(12, String.class, "Labels", false, "LABELS");
    }

    public DBUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表（与升级后的列一致）
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AGE and GENDER carry DEFAULT 0, which only applies to inserts that leave the column out;
        // bindValues always binds them.
        db.execSQL("CREATE TABLE " + constraint + "\"DBUSER\" (" +
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: UserId
                "\"PHONE\" TEXT," + // 1: Phone
                "\"NAME\" TEXT," + // 2: Name
                "\"NICK_NAME\" TEXT," + // 3: NickName
                "\"AVATAR\" TEXT," + // 4: Avatar
                "\"AGE\" INTEGER NOT NULL DEFAULT 0," + // 5: Age
                "\"GENDER\" INTEGER NOT NULL DEFAULT 0," + // 6: Gender
                "\"BIRTHDATE\" TEXT," + // 7: BirthDate
                "\"BLOOD\" TEXT," + // 8: Blood
                "\"JOB\" TEXT," + // 9: Job
                "\"CONSTELLATION\" TEXT," + // 10: Constellation
                "\"SIGNATURE\" TEXT," + // 11: Signature
                "\"LABELS\" TEXT);"); // 12: Labels
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBUSER\"");
    }

    /**
     * 按用户 Id 查找，没有时为 null
     */
    public DBUser findUser(String userId) {
        // load looks up by primary key through greenDAO, so the argument must be the UserId
        // string.
        return (DBUser) load(userId);
    }

    /**
     * Skipping null depends on clearBindings in bindValues; without it the slot would keep the
     * previous row's string.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object object) {
        DBUser entity = (DBUser) object;
        stmt.clearBindings();
        // A null UserId leaves slot 1 NULL, which the NOT NULL primary key rejects on insert.
        bindString(stmt, 1, entity.getUserId());
        bindString(stmt, 2, entity.getPhone());
        bindString(stmt, 3, entity.getName());
        bindString(stmt, 4, entity.getNickName());
        bindString(stmt, 5, entity.getAvatar());
        // Age and Gender are ints and always bound, so a user with unset values is stored as 0,
        // not NULL.
        stmt.bindLong(6, entity.getAge());
        stmt.bindLong(7, entity.getGender());
        bindString(stmt, 8, entity.getBirthDate());
        bindString(stmt, 9, entity.getBlood());
        bindString(stmt, 10, entity.getJob());
        bindString(stmt, 11, entity.getConstellation());
        bindString(stmt, 12, entity.getSignature());
        bindString(stmt, 13, entity.getLabels());
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readString(cursor, offset);
    }

    @Override
    public DBUser readEntity(Cursor cursor, int offset) {
        // Delegates to the three-argument readEntity so the mapping is written only once.
        DBUser entity = new DBUser();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Object object, int offset) {
        DBUser entity = (DBUser) object;
        // Offsets follow createTable, from 0 for USER_ID through 12 for LABELS, with offset + 5
        // and offset + 6 read as ints.
        entity.setUserId(readString(cursor, offset));
        entity.setPhone(readString(cursor, offset + 1));
        entity.setName(readString(cursor, offset + 2));
        entity.setNickName(readString(cursor, offset + 3));
        entity.setAvatar(readString(cursor, offset + 4));
        entity.setAge(cursor.getInt(offset + 5));
        entity.setGender(cursor.getInt(offset + 6));
        entity.setBirthDate(readString(cursor, offset + 7));
        entity.setBlood(readString(cursor, offset + 8));
        entity.setJob(readString(cursor, offset + 9));
        entity.setConstellation(readString(cursor, offset + 10));
        entity.setSignature(readString(cursor, offset + 11));
        entity.setLabels(readString(cursor, offset + 12));
    }

    /**
     * 主键是用户 Id（TEXT），不是 rowid
     */
    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        // rowId is ignored and the key greenDAO records is the UserId; for example, inserting user
        // u1 makes u1 the key.
        return ((DBUser) entity).getUserId();
    }

    @Override
    public Object getKey(Object entity) {
        // A null entity gives a null key instead of a cast error.
        return entity == null ? null : ((DBUser) entity).getUserId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
