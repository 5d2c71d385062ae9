package com.dorsario.lock.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 5): knows all DAOs and creates or drops their tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DBUserDao.createTable(db, ifNotExists);
        DBMessageDao.createTable(db, ifNotExists);
        DBConversationDao.createTable(db, ifNotExists);
        DBAnnounceDao.createTable(db, ifNotExists);
        DBBannerDao.createTable(db, ifNotExists);
        DBFingerPrintDao.createTable(db, ifNotExists);
        DBCallMessageDao.createTable(db, ifNotExists);
        DBHandringDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DBUserDao.dropTable(db, ifExists);
        DBMessageDao.dropTable(db, ifExists);
        DBConversationDao.dropTable(db, ifExists);
        DBAnnounceDao.dropTable(db, ifExists);
        DBBannerDao.dropTable(db, ifExists);
        DBFingerPrintDao.dropTable(db, ifExists);
        DBCallMessageDao.dropTable(db, ifExists);
        DBHandringDao.dropTable(db, ifExists);
    }

    /**
     * Opens the database at SCHEMA_VERSION and creates all tables on first use; upgrades are
     * left to the subclass.
     */
    public static abstract class DatabaseOpenHelper extends SQLiteOpenHelper {

        public DatabaseOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        register(DBUserDao.class);
        register(DBMessageDao.class);
        register(DBConversationDao.class);
        register(DBAnnounceDao.class);
        register(DBBannerDao.class);
        register(DBFingerPrintDao.class);
        register(DBCallMessageDao.class);
        register(DBHandringDao.class);
    }

    /** The DAOs extend the raw AbstractDao, so their classes are registered through this cast. */
    @SuppressWarnings("unchecked")
    private void register(Class<?> daoClass) {
        registerDaoClass((Class<? extends AbstractDao<?, ?>>) daoClass);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
