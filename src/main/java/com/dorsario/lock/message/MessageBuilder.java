/*
 * Stores chat data in the local greenDAO SQLite store and reports the changes as PayloadEvents on
 * the app's EventBus. A message that is sent or received updates the peer's user row, the message
 * row and a per-peer conversation that tracks the last message. The batch saves run in one
 * database transaction and post their events only after it ends. Event type 0 carries newly
 * created conversations, 3 carries existing conversations that were updated, and 10 carries the
 * total unread count. The nested AudioMetaData class turns an audio duration into JSON.
 */
package com.dorsario.lock.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.lock.R;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.db.store.DatabaseManager;
import com.dorsario.lock.db.dao.DBAnnounce;
import com.dorsario.lock.db.dao.DBAnnounceDao;
import com.dorsario.lock.db.dao.DBBanner;
import com.dorsario.lock.db.dao.DBBannerDao;
import com.dorsario.lock.db.dao.DBConversation;
import com.dorsario.lock.db.dao.DBConversationDao;
import com.dorsario.lock.db.dao.DBMessage;
import com.dorsario.lock.db.dao.DBMessageDao;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.db.dao.DBUserDao;
import com.dorsario.lock.db.helper.DbMessageHelper;
import com.dorsario.lock.message.event.PayloadEvent;
import com.dorsario.lock.message.bean.InboxMsgBean;
import com.dorsario.lock.util.JsonUtil;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class MessageBuilder {

    /**
     * Adding 500 before the integer division rounds half up. For example, 1499 ms gives 1999/1000
     * = 1 second and 1500 ms gives 2000/1000 = 2 seconds. The returned JSON holds only the
     * "duration" field, because Gson skips the transient millisecond field.
     */
    public static final String formatDuration(long durationMs) {
        // rounded to the nearest second
        long seconds = (durationMs + 500) / 1000;
        AudioMetaData metaData = new AudioMetaData(seconds, durationMs);
        return JsonUtil.getInstance().toJson(metaData);
    }

    /**
     * Writes the peer, then the message, then the conversation, without a surrounding transaction.
     * It posts a one-element list: event 0 if the conversation was created, 3 if it already
     * existed. Unlike saveReceivedMessages, it does not change the unread count.
     */
    public static void saveMessageAndConversation(final DBMessage dbMessage, final DBUser peer, Context ctx) {

        DatabaseManager dbMgr = DatabaseManager.getInstance(ctx);
        DBUserDao userDao = dbMgr.getUserDao();
        userDao.insertOrReplace(peer);

        DBConversation conversation;
        // The message is always stored as unread, whatever flag it came with.
        dbMessage.setIsRead(0);

        dbMgr.getMessageDao().insertOrReplace(dbMessage);

        int eventType;
        DBConversationDao conversationDao = dbMgr.getConversationDao();
        // Conversations are looked up by the peer's user id, so each peer has at most one
        // conversation row.
        conversation = (DBConversation) conversationDao.load(peer.getUserId());
        if (conversation == null) {
            conversation = new DBConversation();
            conversation.setUser(peer);
            conversation.setLastMessage(dbMessage);
            conversationDao.insert(conversation);
            eventType = 0;
        } else {
            conversation.setUser(peer);
            conversation.setLastMessage(dbMessage);
            conversationDao.update(conversation);
            eventType = 3;
        }

        List<DBConversation> data = new ArrayList<>(1);
        data.add(conversation);
        EventBus.getInstance().post(new PayloadEvent(eventType, data));
    }

    /**
     * Non-empty text always wins. Otherwise type 1 gives the image label and type 2 gives the
     * voice label. Any other type returns the original text unchanged, which may be null or empty.
     */
    public static String getMessageSummary(DBMessage dbMessage, Context ctx) {
        int messageType = dbMessage.getMessageType();

        String summary = dbMessage.getText();


        if (!TextUtils.isEmpty(summary)) {
            return summary;
        }

        switch (messageType) {
            case 1: {
                summary = ctx.getString(R.string.image_msg);
                break;
            }
            case 2: {
                summary = ctx.getString(R.string.voice_msg);
                break;
            }

            default:
                break;
        }
        return summary;
    }

    /**
     * Saves each bean by its messageId. An unknown id is inserted through the message DAO with
     * status 99. A known id is left alone unless sender and recipient are the same, in which case
     * only the stored row's status is set to 99. Any exception is logged and swallowed, and the
     * whole batch rolls back because setTransactionSuccessful is never reached. No events are
     * posted.
     */
    public static void saveInboxMessages(ArrayList<InboxMsgBean> inboxMsgBeans) {

        if (inboxMsgBeans == null || inboxMsgBeans.size() <= 0) {
            return;
        }

        DatabaseManager dbMgr = DatabaseManager.getInstance(TerminusApplication.getInstance());
        DBMessageDao messageDao = dbMgr.getMessageDao();
        DBUserDao userDao = dbMgr.getUserDao();

        SQLiteDatabase db = dbMgr.getWritableDatabase();

        try {
            db.beginTransaction();

            for (InboxMsgBean inboxMsgBean : inboxMsgBeans) {
                QueryBuilder<DBMessage> queryBuilder = messageDao.queryBuilder();
                queryBuilder.where(DBMessageDao.Properties.messageId.eq(inboxMsgBean.getMessageId()));

                // One row is enough to tell whether the message already exists.
                List<DBMessage> tmp = queryBuilder.limit(1).list();

                if (tmp == null || tmp.size() == 0) {
                    inboxMsgBean.setStatus(99);
                    messageDao.insert(inboxMsgBean);
                } else if (TextUtils.equals(inboxMsgBean.getToUserId(), inboxMsgBean.getFromUserId())) {
                    DBMessage internal = tmp.get(0);
                    internal.setStatus(99);
                    messageDao.update(internal);
                }
                // The attached user is upserted whether or not the message was new.
                if (inboxMsgBean.user != null) {
                    userDao.insertOrReplace(inboxMsgBean.user);
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e("MessageBuilder", "saveInboxMessages failed", ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Groups messages by sender so each sender's conversation is loaded once. For example, three
     * messages from A (which has a conversation) and one from B (which has none) put A in the
     * update list with unread +3 and A's third message as last. B goes in the new list with unread
     * 1.
     */
    public static void saveReceivedMessages(List<DBMessage> messages) {
        if (messages == null || messages.size() <= 0) {
            return;
        }

        int total = 0;

        DatabaseManager dbMgr = DatabaseManager.getInstance(TerminusApplication.getInstance());
        DBMessageDao messageDao = dbMgr.getMessageDao();
        DBConversationDao conversationDao = dbMgr.getConversationDao();

        SQLiteDatabase db = dbMgr.getWritableDatabase();

        List<DBConversation> mUpdateConversations = new ArrayList<>();
        List<DBConversation> mNewConversations = new ArrayList<>();
        SimpleArrayMap<String, DBConversation> mTmp = new SimpleArrayMap<>();

        // Built once with a null placeholder. Each lookup swaps in the sender id through
        // setParameter(0, ...).
        Query<DBConversation> tmp0 = conversationDao.queryBuilder().where(DBConversationDao.Properties.userId.eq(null)).build();

        try {
            db.beginTransaction();

            for (DBMessage message : messages) {

                // mTmp caches every sender's conversation seen so far, so repeat senders in the
                // batch reuse the same object.
                DBConversation conversation = mTmp.get(message.getFromUserId());
                if (conversation == null) {
                    // greenDAO only lets a Query run on the thread that owns it, and
                    // forCurrentThread returns that thread-bound instance.
                    Query<DBConversation> queryBuilder = tmp0.forCurrentThread();
                    queryBuilder.setParameter(0, message.getFromUserId());
                    List<DBConversation> tmp = queryBuilder.list();
                    if (tmp != null && tmp.size() > 0) {
                        conversation = tmp.get(0);
                        mUpdateConversations.add(conversation);
                    } else {
                        conversation = new DBConversation(message.getFromUserId());
                        mNewConversations.add(conversation);
                    }

                    mTmp.put(message.getFromUserId(), conversation);
                }

                // Later messages overwrite earlier ones, so the list order decides which message
                // ends up as the last.
                conversation.setLastMessage(message);
                conversation.setUnreadCount(conversation.getUnreadCount() + 1);

                // Read flag and status are reset to 0 for every received message, replacing any
                // incoming values.
                message.setIsRead(0);
                message.setStatus(0);
                messageDao.insertOrReplace(message);
            }

            int size = mTmp.size();

            // Each conversation is written once after all messages are counted, rather than once
            // per message.
            for (int i = 0; i < size; i++) {
                conversationDao.insertOrReplace(mTmp.valueAt(i));
            }

            // Runs inside the transaction, so the total already includes the rows written above.
            total = DbMessageHelper.queryUnreadTotal(db);

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e("MessageBuilder", "saveReceivedMessages failed", ex);
            // Clearing the lists and the total stops events from being posted for a batch that was
            // rolled back.
            mNewConversations.clear();
            mUpdateConversations.clear();
            total = 0;
        } finally {
            db.endTransaction();
        }

        // Events are posted only after endTransaction, so listeners that read the database see the
        // committed rows.
        if (mNewConversations.size() > 0) {
            EventBus.getInstance().post(new PayloadEvent(0, mNewConversations));
        }

        if (mUpdateConversations.size() > 0) {
            EventBus.getInstance().post(new PayloadEvent(3, mUpdateConversations));
        }

        if (total > 0) {
            EventBus.getInstance().post(new PayloadEvent(10, total));
        }
    }

    /**
     * Returns early only when both lists are null or empty. Either list on its own may be null.
     * Banners are written before announces in one transaction, and a failure is logged and rolls
     * back both.
     */
    public static void saveBannersAndAnnounces(ArrayList<DBBanner> banners, ArrayList<DBAnnounce> announces) {

        if ((banners == null || banners.size() <= 0)
                && (announces == null || announces.size() <= 0)) {
            return;
        }

        DatabaseManager dbMgr = DatabaseManager.getInstance(TerminusApplication.getInstance());
        DBBannerDao bannerDao = dbMgr.getBannerDao();
        DBAnnounceDao announceDao = dbMgr.getAnnounceDao();

        SQLiteDatabase db = dbMgr.getWritableDatabase();

        try {
            db.beginTransaction();

            if (banners != null) {
                for (DBBanner banner : banners) {
                    bannerDao.insertOrReplace(banner);
                }
            }

            if (announces != null) {
                for (DBAnnounce announce : announces) {
                    announceDao.insertOrReplace(announce);
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e("MessageBuilder", "saveBannersAndAnnounces failed", ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Gson writes the seconds as "duration" and skips the transient milliseconds. The parcel
     * carries both values, seconds first, and the Parcel constructor must read them in that same
     * order.
     */
    public static final class AudioMetaData implements Parcelable {
        @SerializedName("duration")
        public long second;
        public transient long secondMills;

        public AudioMetaData() {
        }

        public static final Creator<AudioMetaData> CREATOR = new Creator<AudioMetaData>() {
            @Override
            public AudioMetaData[] newArray(int size) {
                return new AudioMetaData[size];
            }

            @Override
            public AudioMetaData createFromParcel(Parcel in) {
                return new AudioMetaData(in);
            }

        };

        public AudioMetaData(long second, long secondMills) {
            this.second = second;
            this.secondMills = secondMills;
        }

        /**
         * The milliseconds stay 0 when this constructor is used.
         */
        public AudioMetaData(long second) {
            this.second = second;
        }

        protected AudioMetaData(Parcel in) {
            second = in.readLong();
            secondMills = in.readLong();
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(second);
            dest.writeLong(secondMills);
        }
    }
}
