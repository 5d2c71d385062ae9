/*
 * Holds one decoded message-list response: banner, inbox and announcement lists under keys S1, S2
 * and S3, plus two paging strings.
 */
package com.dorsario.lock.message.bean;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.db.dao.DBAnnounce;
import com.dorsario.lock.db.dao.DBBanner;

import java.util.ArrayList;

public class MessageListBean {

    @SerializedName("S1")
    public ArrayList<DBBanner> banners;

    @SerializedName("S2")
    public ArrayList<InboxMsgBean> inboxMsgs;

    @SerializedName("S3")
    public ArrayList<DBAnnounce> announces;

    @SerializedName("NextString")
    public String nextString;

    @SerializedName("NewerString")
    public String newerString;

    /**
     * Only a null nextString counts as absent; an empty string still returns true.
     */
    public boolean hasNextString() {
        return nextString != null;
    }
}
