/*
 * Models one notification: content, title, send time, read flag, several ids and two type codes.
 * Gson parses it from JSON, and it passes between components as a Parcelable. parse turns one JSON
 * object into a bean. parseList turns a JSON array into a list that DateDescComparator sorts
 * newest first.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.library.util.JsonHelper;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NoticeBean implements Parcelable {
    /**
     * 消息内容：
     */
    @SerializedName(value = "content")
    public String content;
    /**
     * 消息发送时间：
     */
    @SerializedName(value = "CreateDateTime")
    public long createDateTime;
    /**
     * 是否读取
     */
    @SerializedName(value = "IsRead")
    public boolean isRead;
    /**
     * 该通知在数据库中的id
     */
    @SerializedName(value = "Id")
    public String id;
    /**
     * 消息Id
     */
    @SerializedName(value = "MessageId")
    public String messageId;
    /**
     * 业务Id
     */
    @SerializedName(value = "RecordId")
    public String recordId;
    /**
     * 消息业务类型
     */
    @SerializedName(value = "SendClassType")
    public int sendClassType;
    /**
     * 消息发送类型
     */
    @SerializedName(value = "SendType")
    public int sendType;
    /**
     * 简单说明标题
     */
    @SerializedName(value = "Title")
    public String title;

    public NoticeBean() {
    }

    protected NoticeBean(Parcel in) {
        content = in.readString();
        createDateTime = in.readLong();
        // isRead travels as a single byte written as 1 or 0; any nonzero byte reads back as true.
        isRead = in.readByte() != 0;
        id = in.readString();
        messageId = in.readString();
        recordId = in.readString();
        sendClassType = in.readInt();
        sendType = in.readInt();
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeLong(createDateTime);
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeString(id);
        dest.writeString(messageId);
        dest.writeString(recordId);
        dest.writeInt(sendClassType);
        dest.writeInt(sendType);
        dest.writeString(title);
    }

    public static final Parcelable.Creator<NoticeBean> CREATOR = new Parcelable.Creator<NoticeBean>() {
        @Override
        public NoticeBean createFromParcel(Parcel in) {
            return new NoticeBean(in);
        }

        @Override
        public NoticeBean[] newArray(int size) {
            return new NoticeBean[size];
        }
    };

    /**
     * 格式化返回的数据
     *
     * @param javabean  接口返回的值
     */
    public static NoticeBean parse(String javabean) {
        // Returns null when the JsonHelper call throws; the exception is only printed, so callers
        // must check for null.
        NoticeBean bean = null;
        try {
            bean = JsonHelper.getInstance().fromJson(javabean, NoticeBean
                    .class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 获取列表
     */
    public static List<NoticeBean> parseList(String listJavaBean) {
        List<NoticeBean> list = null;
        // A null or empty string returns null, not an empty list.
        if (TextUtils.isEmpty(listJavaBean)) {
            return list;
        }
        // The anonymous TypeToken subclass keeps the generic type List<NoticeBean>, which a plain
        // class literal would lose to erasure.
        Type type = new TypeToken<List<NoticeBean>>() {
        }.getType();
        list = JsonHelper.getInstance().fromJson(listJavaBean, type);
        // Sorts the parsed list in place, newest createDateTime first.
        Collections.sort(list, new DateDescComparator());
        return list;
    }

    /**
     * This is a raw Comparator, so both arguments are cast to NoticeBean and any other element
     * type throws ClassCastException.
     */
    public static class DateDescComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            NoticeBean datingBean = (NoticeBean) lhs;
            NoticeBean datingBean1 = (NoticeBean) rhs;
            return compareDates(datingBean, datingBean1);
        }

        public int compareDates(NoticeBean left, NoticeBean right) {
            // Swapping the arguments gives descending order. For left 100 and right 200 the result
            // is positive, so the 200 notice sorts first; equal times return 0.
            return Long.compare(right.createDateTime, left.createDateTime);
        }
    }

}
