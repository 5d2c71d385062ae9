/*
 * Gives one session its own set of DAOs for the eight entity types. Each DAO gets a copy of the
 * master's DaoConfig with an identity scope of the requested type, so sessions do not share cached
 * entities. Each DAO is then registered under its entity class for the session's generic
 * entity-based calls. The getters hand out these same instances, and the getDB… ones are aliases
 * for three of them.
 */
package com.dorsario.lock.db.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * One session over the database: one DAO per entity, each with its own identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Made once in the constructor and never replaced, so every getter call on one session returns
     * the same DAO and the same identity scope.
     */
    private final DBUserDao userDao;
    private final DBMessageDao messageDao;
    private final DBConversationDao conversationDao;
    private final DBAnnounceDao announceDao;
    private final DBBannerDao bannerDao;
    private final DBFingerPrintDao fingerPrintDao;
    private final DBCallMessageDao callMessageDao;
    private final DBHandringDao handringDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        userDao = new DBUserDao(config(daoConfigMap, DBUserDao.class, type), this);
        messageDao = new DBMessageDao(config(daoConfigMap, DBMessageDao.class, type), this);
        conversationDao = new DBConversationDao(config(daoConfigMap, DBConversationDao.class, type), this);
        announceDao = new DBAnnounceDao(config(daoConfigMap, DBAnnounceDao.class, type), this);
        bannerDao = new DBBannerDao(config(daoConfigMap, DBBannerDao.class, type), this);
        fingerPrintDao = new DBFingerPrintDao(config(daoConfigMap, DBFingerPrintDao.class, type), this);
        callMessageDao = new DBCallMessageDao(config(daoConfigMap, DBCallMessageDao.class, type), this);
        handringDao = new DBHandringDao(config(daoConfigMap, DBHandringDao.class, type), this);

        // Registration maps each entity class to its DAO, which is how the base session's
        // entity-typed insert, update, delete and load calls find the right DAO.
        registerDao(DBUser.class, userDao);
        registerDao(DBMessage.class, messageDao);
        registerDao(DBConversation.class, conversationDao);
        registerDao(DBAnnounce.class, announceDao);
        registerDao(DBBanner.class, bannerDao);
        registerDao(DBFingerPrint.class, fingerPrintDao);
        registerDao(DBCallMessage.class, callMessageDao);
        registerDao(DBHandring.class, handringDao);
    }

    /**
     * The lookup only succeeds for DAO classes the master registered; any other class gives null
     * and the clone call throws. Cloning before initIdentityScope keeps the scope out of the
     * shared master config.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<?> daoClass, IdentityScopeType type) {
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public DBUserDao getUserDao() { return userDao; }
    public DBMessageDao getMessageDao() { return messageDao; }
    public DBConversationDao getConversationDao() { return conversationDao; }
    public DBAnnounceDao getAnnounceDao() { return announceDao; }
    public DBBannerDao getBannerDao() { return bannerDao; }
    public DBFingerPrintDao getFingerPrintDao() { return fingerPrintDao; }
    public DBCallMessageDao getCallMessageDao() { return callMessageDao; }
    public DBHandringDao getHandringDao() { return handringDao; }

    /** The same DAOs under the names the entities use. */
    public DBUserDao getDBUserDao() { return userDao; }
    public DBMessageDao getDBMessageDao() { return messageDao; }
    public DBConversationDao getDBConversationDao() { return conversationDao; }
}
