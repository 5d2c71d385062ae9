/*
 * Carries one message between the local table, JSON and Android parcels. Gson maps JSON keys
 * through the SerializedName annotations, and the greenDAO DAO fills the object through its
 * setters. The Parcel constructor and writeToParcel copy every field, FileUrl included, in one
 * fixed order. id is the local autoincrement key and stays null until the DAO writes the rowid
 * back after insert.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 一条消息（表 DBMESSAGE），本地自增 Id，服务器消息 Id 为 MessageId
 */
public class DBMessage implements Parcelable {

    /**
     * id is null before the first insert. The Parcel code uses writeValue and readValue for it so
     * that null survives, unlike the int and long fields.
     */
    private Long id;
    @SerializedName("MessageId")
    private String MessageId;
    @SerializedName("FromUserId")
    private String FromUserId;
    @SerializedName("ToUserId")
    private String ToUserId;
    @SerializedName("MessageType")
    private int MessageType;
    @SerializedName("Text")
    private String Text;
    @SerializedName("Status")
    private int Status;
    @SerializedName("IsRead")
    private int IsRead;
    @SerializedName("CreateTime")
    private long CreateTime;
    /**
     * 语音、图片消息的文件地址（发出的语音为本机文件）
     */
    @SerializedName("FileUrl")
    private String FileUrl;

    public DBMessage() {
    }

    /**
     * FileUrl is not a parameter here, so it stays null unless setFileUrl is called.
     */
    public DBMessage(Long id, String MessageId, String FromUserId, String ToUserId, int MessageType, String Text,
                     int Status, int IsRead, long CreateTime) {
        this.id = id;
        this.MessageId = MessageId;
        this.FromUserId = FromUserId;
        this.ToUserId = ToUserId;
        this.MessageType = MessageType;
        this.Text = Text;
        this.Status = Status;
        this.IsRead = IsRead;
        this.CreateTime = CreateTime;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getMessageId() { return MessageId; }
    public void setMessageId(String MessageId) { this.MessageId = MessageId; }
    public String getFromUserId() { return FromUserId; }
    public void setFromUserId(String FromUserId) { this.FromUserId = FromUserId; }
    public String getToUserId() { return ToUserId; }
    public void setToUserId(String ToUserId) { this.ToUserId = ToUserId; }
    public int getMessageType() { return MessageType; }
    public void setMessageType(int MessageType) { this.MessageType = MessageType; }
    public String getText() { return Text; }
    public void setText(String Text) { this.Text = Text; }
    public int getStatus() { return Status; }
    public void setStatus(int Status) { this.Status = Status; }
    public int getIsRead() { return IsRead; }
    public void setIsRead(int IsRead) { this.IsRead = IsRead; }
    public long getCreateTime() { return CreateTime; }
    public void setCreateTime(long CreateTime) { this.CreateTime = CreateTime; }
    public String getFileUrl() { return FileUrl; }
    public void setFileUrl(String FileUrl) { this.FileUrl = FileUrl; }

    protected DBMessage(Parcel in) {
        // Reads must follow writeToParcel field by field. A Parcel has no field names, so adding
        // or reordering a field in one method but not the other shifts every later value.
        id = (Long) in.readValue(Long.class.getClassLoader());
        MessageId = in.readString();
        FromUserId = in.readString();
        ToUserId = in.readString();
        MessageType = in.readInt();
        Text = in.readString();
        Status = in.readInt();
        IsRead = in.readInt();
        CreateTime = in.readLong();
        FileUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue adds a type tag, which lets a null id be read back as null.
        dest.writeValue(id);
        dest.writeString(MessageId);
        dest.writeString(FromUserId);
        dest.writeString(ToUserId);
        dest.writeInt(MessageType);
        dest.writeString(Text);
        dest.writeInt(Status);
        dest.writeInt(IsRead);
        dest.writeLong(CreateTime);
        dest.writeString(FileUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this to rebuild messages from a Parcel, for example when one is passed in an
     * Intent or Bundle.
     */
    public static final Creator<DBMessage> CREATOR = new Creator<DBMessage>() {
        @Override
        public DBMessage createFromParcel(Parcel in) {
            return new DBMessage(in);
        }

        @Override
        public DBMessage[] newArray(int size) {
            return new DBMessage[size];
        }
    };
}
