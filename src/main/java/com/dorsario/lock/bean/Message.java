/*
 * Holds one notification message read from JSON, with the nested MessageObj and MessageStaff, and
 * moves it between components as a Parcelable. Status and business type arrive as strings, and
 * their getters convert them to ints. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them: nine strings, then the two nested parcelables. Adding a field means
 * changing both methods in step, or the values shift into the wrong fields.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Message implements Parcelable {
    /**
     * These three values are the numbers the status string holds as text, and getStatus returns
     * them as ints.
     */
    public static final int MSG_STATUS_UNREAD = 1;
    public static final int MSG_STATUS_OBSOLETE = 2;
    public static final int MSG_STATUS_READ = 10;

    @SerializedName("Id")
    private String id;
    @SerializedName("MessageObjId")
    private String messageObjId;
    @SerializedName("FromStaffId")
    private String fromStaffId;
    @SerializedName("CreateTime")
    private String createTime;
    @SerializedName("Title")
    private String title;
    @SerializedName("BusinessType")
    private String businessType;
    /**
     * 未读1(1未读、2失效(过期)、10正常(已读) )
     */
    @SerializedName("Status")
    private String status;
    @SerializedName("TemplateId")
    private String templateId;
    @SerializedName("MessageObj")
    private MessageObj messageObj;
    @SerializedName("Staff")
    private MessageStaff messageStaff;
    @SerializedName("Content")
    private String content;

    /**
     * Lets code build a message directly; every field stays null until it is set.
     */
    public Message() {
    }

    public Message(Parcel in) {
        id = in.readString();
        messageObjId = in.readString();
        fromStaffId = in.readString();
        createTime = in.readString();
        title = in.readString();
        businessType = in.readString();
        status = in.readString();
        templateId = in.readString();
        content = in.readString();
        // The nested objects come after all nine strings and are read with their own class
        // loaders. A null written by writeParcelable reads back as null.
        messageObj = in.readParcelable(MessageObj.class.getClassLoader());
        messageStaff = in.readParcelable(MessageStaff.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(messageObjId);
        dest.writeString(fromStaffId);
        dest.writeString(createTime);
        dest.writeString(title);
        dest.writeString(businessType);
        dest.writeString(status);
        dest.writeString(templateId);
        dest.writeString(content);
        dest.writeParcelable(messageObj, 0);
        dest.writeParcelable(messageStaff, 0);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageObjId() {
        return messageObjId;
    }

    public void setMessageObjId(String messageObjId) {
        this.messageObjId = messageObjId;
    }

    public String getFromStaffId() {
        return fromStaffId;
    }

    public void setFromStaffId(String fromStaffId) {
        this.fromStaffId = fromStaffId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Unlike getStatus, there is no fallback here: a null or non-numeric businessType makes
     * Integer.valueOf throw NumberFormatException before the value is unboxed.
     */
    public int getBusinessType() {
        return Integer.valueOf(businessType);
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * Falls back to MSG_STATUS_READ (10) when status is null or not numeric. For example, "1"
     * returns 1, while "abc" or null returns 10.
     */
    public int getStatus() {
        int result = MSG_STATUS_READ;
        try {
            result = Integer.valueOf(status);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Stores the int as its decimal text, so 2 becomes "2" and getStatus reads it back unchanged.
     */
    public void setStatus(int status) {
        this.status = status + "";
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public MessageObj getMessageObj() {
        return messageObj;
    }

    public void setMessageObj(MessageObj messageObj) {
        this.messageObj = messageObj;
    }

    public MessageStaff getMessageStaff() {
        return messageStaff;
    }

    public void setMessageStaff(MessageStaff messageStaff) {
        this.messageStaff = messageStaff;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
