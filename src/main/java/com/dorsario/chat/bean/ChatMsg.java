/*
 * Carries one chat message between Android components as a Parcelable. Fields hold sender,
 * receiver, content, read state and send state. writeToParcel and CREATOR must handle the fields
 * in identical order, because a Parcel is read back by position and not by name.
 */
package com.dorsario.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatMsg implements Parcelable {

    /**
     * Values for isRead. The field starts at 0, so a new message counts as MSG_UNREAD.
     */
    public static final int MSG_UNREAD = 0;
    public static final int MSG_READ = 1;

    /**
     * Values for msgStatus. The field starts at 1, so a new message counts as SEND_SUCCESS until a
     * caller sets SEND_SENDING or SEND_FAILURE.
     */
    public static final int SEND_FAILURE = -1;
    public static final int SEND_SENDING = 0;
    public static final int SEND_SUCCESS = 1;

    private String msgId;
    private String time;
    private String sendId;
    private String sendName;
    private String sendLogo;
    private String receiveId;
    private int msgType;
    private String msgContent;
    /**
     * Second content field, separate from msgContent. Both are parcelled and printed
     * independently.
     */
    private String msgContentNative;
    private int isRead = 0;
    private int msgStatus = 1;

    private int chatType = 0;

    private String chatId;

    /**
     * Starts at 0, which is the value every message without audio keeps.
     */
    private int audioDuration = 0;

    public ChatMsg() {
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public String getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgContentNative() {
        return msgContentNative;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public String getSendId() {
        return sendId;
    }

    public String getSendLogo() {
        return sendLogo;
    }

    public String getSendName() {
        return sendName;
    }

    public String getTime() {
        return time;
    }

    /**
     * Returns an int rather than a boolean, so compare it against MSG_READ or MSG_UNREAD.
     */
    public int isRead() {
        return isRead;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgContentNative(String msgContentNative) {
        this.msgContentNative = msgContentNative;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setRead(int isRead) {
        this.isRead = isRead;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public void setSendLogo(String sendLogo) {
        this.sendLogo = sendLogo;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Lists every field, message content included, so any log that prints a ChatMsg also
        // prints its text.
        return "ChatMsg [msgId=" + msgId + ", time=" + time + ", sendId="
                + sendId + ", sendName=" + sendName + ", sendLogo=" + sendLogo
                + ", receiveId=" + receiveId + ", msgType=" + msgType
                + ", msgContent=" + msgContent + ", msgContentNative="
                + msgContentNative + ", isRead=" + isRead + ", msgStatus="
                + msgStatus + ", chatType=" + chatType + ", chatId=" + chatId
                + ", audioDuration=" + audioDuration + "]";
    }

    /***************Parcelable********************************/

    @Override
    public int describeContents() {
        // 0 means no file descriptors are carried, since every field is a String or int.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 9 strings and 5 ints in fixed order. A field added here must be read at the same
        // position in createFromParcel, or every later read is shifted and gets the wrong value.
        dest.writeString(this.msgId);
        dest.writeString(this.time);
        dest.writeString(this.sendId);
        dest.writeString(this.sendName);
        dest.writeString(this.sendLogo);
        dest.writeString(this.receiveId);
        dest.writeInt(this.msgType);
        dest.writeString(this.msgContent);
        dest.writeString(this.msgContentNative);
        dest.writeInt(this.isRead);
        dest.writeInt(this.msgStatus);
        dest.writeInt(this.chatType);
        dest.writeString(this.chatId);
        dest.writeInt(this.audioDuration);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances. A null String written above comes
     * back as null from readString, so unset fields survive the round trip.
     */
    public static final Creator<ChatMsg> CREATOR = new Creator<ChatMsg>() {
        public ChatMsg createFromParcel(Parcel source) {
            ChatMsg msg = new ChatMsg();
            msg.setMsgId(source.readString());
            msg.setTime(source.readString());
            msg.setSendId(source.readString());
            msg.setSendName(source.readString());
            msg.setSendLogo(source.readString());
            msg.setReceiveId(source.readString());
            msg.setMsgType(source.readInt());
            msg.setMsgContent(source.readString());
            msg.setMsgContentNative(source.readString());
            msg.setRead(source.readInt());
            msg.setMsgStatus(source.readInt());
            msg.setChatType(source.readInt());
            msg.setChatId(source.readString());
            msg.setAudioDuration(source.readInt());
            return msg;
        }

        // Used by the platform when unparcelling arrays of messages. The slots are left null.
        public ChatMsg[] newArray(int size) {
            return new ChatMsg[size];
        }
    };

}
