/*
 * Represents one conversation: an unread count, LocalMsgId pointing at a DBMessage and UserId
 * pointing at a DBUser. getLastMessage and getUser load the related objects lazily through the
 * DaoSession and cache each one along with the key it was loaded for. The setters keep each id and
 * its cached object in step. __setDaoSession must be called before the relation getters or delete,
 * update and refresh; otherwise those calls throw DaoException. Only the three scalar fields are
 * parceled, so an unparceled instance has no session and no cached relations.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

import de.greenrobot.dao.DaoException;

/**
 * 表示一个会话
 */
public class DBConversation implements Parcelable {

    /***
     * 未读消息数量
     */
    private int UnreadCount;

    /***
     * 与Message表关联
     */
    private Long LocalMsgId;

    /***
     * 对象用户Id
     */
    private String UserId;

    private DBMessage LastMessage;
    /**
     * Records the LocalMsgId that the cached LastMessage was loaded for. A null value means no
     * load has happened yet.
     */
    private Long LastMessage__resolvedKey;

    private DBUser User;
    /**
     * Plays the same role for the cached User, keyed by UserId.
     */
    private String User__resolvedKey;

    /** Used for active entity operations. */
    private transient DaoSession daoSession;
    /**
     * The transient modifier keeps the session and the DAO out of Java serialization; they are set
     * only through __setDaoSession.
     */
    private transient DBConversationDao myDao;

    public DBConversation() {
    }

    public DBConversation(String userId){
        this.UserId = userId;
    }

    public DBConversation(int UnreadCount, Long LocalMsgId, String UserId) {
        this.UnreadCount = UnreadCount;
        this.LocalMsgId = LocalMsgId;
        this.UserId = UserId;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and later delete, update or
        // refresh calls throw.
        myDao = daoSession != null ? daoSession.getDBConversationDao() : null;
    }

    public int getUnreadCount() {
        return this.UnreadCount;
    }

    public void setUnreadCount(int UnreadCount) {
        this.UnreadCount = UnreadCount;
    }

    public Long getLocalMsgId() {
        return this.LocalMsgId;
    }

    public void setLocalMsgId(Long LocalMsgId) {
        this.LocalMsgId = LocalMsgId;
    }

    public String getUserId() {
        return this.UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    /** To-one relationship, resolved on first access. */
    public DBMessage getLastMessage() {
        Long __key = this.LocalMsgId;
        // Reloads when nothing is cached yet or when LocalMsgId has changed since the last load.
        // For example, if the cache holds key 5 and LocalMsgId is now 7, message 7 is loaded.
        if (LastMessage__resolvedKey == null || !LastMessage__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBMessageDao targetDao = daoSession.getDBMessageDao();
            DBMessage LastMessageNew = (DBMessage) targetDao.load(__key);
            // The load runs outside the lock. The object and its key are then assigned together
            // under the lock, so other synchronized code never sees one without the other.
            synchronized (this) {
                LastMessage = LastMessageNew;
            	LastMessage__resolvedKey = __key;
            }
        }
        return LastMessage;
    }

    public void setLastMessage(DBMessage LastMessage) {
        synchronized (this) {
            this.LastMessage = LastMessage;
            // Keeps the foreign key in step with the object. Passing null clears LocalMsgId, and
            // the cache is marked as resolved for that value.
            LocalMsgId = LastMessage == null ? null : LastMessage.getId();
            LastMessage__resolvedKey = LocalMsgId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public DBUser getUser() {
        String __key = this.UserId;
        // Repeats the lazy-load pattern of getLastMessage, keyed by UserId and loading through
        // DBUserDao.
        if (User__resolvedKey == null || User__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DBUserDao targetDao = daoSession.getDBUserDao();
            DBUser UserNew = (DBUser) targetDao.load(__key);
            synchronized (this) {
                User = UserNew;
            	User__resolvedKey = __key;
            }
        }
        return User;
    }

    public void setUser(DBUser User) {
        synchronized (this) {
            this.User = User;
            // Setting a user overwrites UserId with that user's id, or with null when the user is
            // null.
            UserId = User == null ? null : User.getUserId();
            User__resolvedKey = UserId;
        }
    }

    /** Convenient call for deleting this entity. Entity must be attached to an entity context. */
    public void delete() {
        // The active-entity calls need myDao, which is only set by __setDaoSession with a non-null
        // session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for updating this entity. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for refreshing this entity. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(UnreadCount);
        // writeValue is used because LocalMsgId is a Long that may be null. The constructor reads
        // it back with readValue.
        parcel.writeValue(LocalMsgId);
        parcel.writeString(UserId);
    }

    public static final Parcelable.Creator<DBConversation> CREATOR = new Creator<DBConversation>() {
        @Override
        public DBConversation createFromParcel(Parcel parcel) {
            return createConversation(parcel);
        }

        @Override
        public DBConversation[] newArray(int size) {
            return newConversationArray(size);
        }

        public DBConversation createConversation(Parcel parcel) {
            return new DBConversation(parcel);
        }

        public DBConversation[] newConversationArray(int size) {
            return new DBConversation[size];
        }
    };

    /**
     * The fields are read in write order: int, Long, String. The session, the DAO and the cached
     * relations are not restored, so the result is detached until __setDaoSession is called.
     */
    protected DBConversation(Parcel parcel) {
        UnreadCount = parcel.readInt();
        LocalMsgId = (Long) parcel.readValue(Long.class.getClassLoader());
        UserId = parcel.readString();
    }

}
