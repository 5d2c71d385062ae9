/*
 * Summarises messages per referenced object. The JSON key "MessageObjId" fills id, "BusinessType"
 * fills type and "IdCount" fills count, alongside a creation time, content text and the referenced
 * MessageObj. The object is parcelled as five strings followed by the nested object and read back
 * in that same order. The count stays a string and is converted only when read.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MessageStat implements Parcelable {
    /**
     * The field names differ from the JSON keys, so renaming a field is safe as long as the
     * annotation stays.
     */
    @SerializedName("MessageObjId")
    private String id;
    @SerializedName("BusinessType")
    private String type;
    @SerializedName("IdCount")
    private String count;
    @SerializedName("CreateTime")
    private String createTime;
    @SerializedName("Content")
    private String content;
    @SerializedName("MessageObj")
    private MessageObj messageObj;

    public MessageStat(Parcel in) {
        id = in.readString();
        type = in.readString();
        count = in.readString();
        createTime = in.readString();
        content = in.readString();
        // The nested MessageObj is read last with its own class loader, matching the
        // writeParcelable call that ends writeToParcel.
        messageObj = in.readParcelable(MessageObj.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(count);
        dest.writeString(createTime);
        dest.writeString(content);
        dest.writeParcelable(messageObj, 0);
    }

    public static final Creator<MessageStat> CREATOR = new Creator<MessageStat>() {
        @Override
        public MessageStat createFromParcel(Parcel in) {
            return new MessageStat(in);
        }

        @Override
        public MessageStat[] newArray(int size) {
            return new MessageStat[size];
        }
    };

    public MessageObj getMessageObj() {
        return messageObj;
    }

    public void setMessageObj(MessageObj messageObj) {
        this.messageObj = messageObj;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns 0 when count is null, empty or not numeric, because Integer.valueOf throws
     * NumberFormatException in each of those cases. For example, "5" returns 5 and "" returns 0.
     */
    public int getCount() {
        int result = 0;
        try {
            result = Integer.valueOf(count);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
