/*
 * Holds one process-wide handle to the per-user message database and hands out the DAOs of a
 * single session opened on it. getInstance opens the database on first use through
 * MessageDatabaseHelper, which creates or upgrades the schema, and each DAO getter then caches the
 * DAO the session returns. release closes the database and drops the instance, so the next
 * getInstance opens it afresh; this matters when the user changes, because the file name carries
 * the user id.
 */
package com.dorsario.lock.db.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorsario.lock.db.dao.DBAnnounceDao;
import com.dorsario.lock.db.dao.DBBannerDao;
import com.dorsario.lock.db.dao.DBCallMessageDao;
import com.dorsario.lock.db.dao.DBConversationDao;
import com.dorsario.lock.db.dao.DBFingerPrintDao;
import com.dorsario.lock.db.dao.DBHandringDao;
import com.dorsario.lock.db.dao.DBMessageDao;
import com.dorsario.lock.db.dao.DBUserDao;
import com.dorsario.lock.db.dao.DaoMaster;
import com.dorsario.lock.db.dao.DaoSession;

public class DatabaseManager {
    /**
     * Volatile so that a thread reading a non-null instance outside the lock also sees the fields
     * the constructor set.
     */
    private static volatile DatabaseManager instance = null;

    private SQLiteDatabase database = null;
    private DaoSession daoSession = null;

    private DBUserDao userDao = null;
    private DBMessageDao messageDao = null;
    private DBConversationDao conversationDao = null;
    private DBAnnounceDao announceDao = null;
    private DBBannerDao bannerDao = null;
    private DBFingerPrintDao fingerPrintDao = null;
    private DBCallMessageDao callMessageDao = null;
    private DBHandringDao handringDao = null;

    /**
     * Opening the writable database here runs the helper's create, upgrade or downgrade step
     * before the session is built, so the session sees the current schema.
     */
    private DatabaseManager(final Context context) {
        final MessageDatabaseHelper openHelper = new MessageDatabaseHelper(context);
        database = openHelper.getWritableDatabase();
        daoSession = new DaoMaster(database).newSession();
    }

    /**
     * Double-checked locking: only the first call builds the instance, and its context is the one
     * kept; contexts passed later are ignored until release.
     */
    public static DatabaseManager getInstance(final Context context) {
        DatabaseManager result = instance;
        if (result == null) {
            synchronized (DatabaseManager.class) {
                result = instance;
                if (result == null) {
                    result = new DatabaseManager(context);
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * References obtained before this call keep the closed database and their cached DAOs; only
     * callers that go back through getInstance get a fresh instance.
     */
    public static synchronized void release() {
        if (instance != null) {
            if (instance.database != null) {
                instance.database.close();
            }
            instance = null;
        }
    }

    /**
     * Each DAO getter fetches from the session once and caches the result on the instance, so the
     * cached DAOs are discarded together with a released instance.
     */
    public DBUserDao getUserDao() {
        if (userDao == null) {
            userDao = daoSession.getUserDao();
        }
        return userDao;
    }

    public DBMessageDao getMessageDao() {
        if (messageDao == null) {
            messageDao = daoSession.getMessageDao();
        }
        return messageDao;
    }

    public DBConversationDao getConversationDao() {
        if (conversationDao == null) {
            conversationDao = daoSession.getConversationDao();
        }
        return conversationDao;
    }

    public DBAnnounceDao getAnnounceDao() {
        if (announceDao == null) {
            announceDao = daoSession.getAnnounceDao();
        }
        return announceDao;
    }

    public DBBannerDao getBannerDao() {
        if (bannerDao == null) {
            bannerDao = daoSession.getBannerDao();
        }
        return bannerDao;
    }

    public DBFingerPrintDao getFingerPrintDao() {
        if (fingerPrintDao == null) {
            fingerPrintDao = daoSession.getFingerPrintDao();
        }
        return fingerPrintDao;
    }

    public com.dorsario.lock.db.dao.DBCallMessageDao getCallMessageDao() {
        if (callMessageDao == null) {
            callMessageDao = daoSession.getCallMessageDao();
        }
        return callMessageDao;
    }

    public DBHandringDao getHandringDao() {
        if (handringDao == null) {
            handringDao = daoSession.getHandringDao();
        }
        return handringDao;
    }

    public SQLiteDatabase getWritableDatabase() {
        return database;
    }
}
