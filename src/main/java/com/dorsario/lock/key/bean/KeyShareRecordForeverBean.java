/*
 * Holds one share record whose fields all arrive from JSON as strings, including the times and the
 * type codes. parse turns a JSON string into an instance, and the Parcelable methods carry the
 * same ten strings across Android components in one fixed order.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.library.util.JsonHelper;

public class KeyShareRecordForeverBean implements Parcelable {

    /**
     * id : 分享id
     * keyName : 名称
     * userTo : 分享人
     * userForm : 授权人
     * userToName : 授权人手机
     * shareDateTime : 分享时间
     * authorizationDateTime : 授权时间
     * shareMemo : 备注
     * keyType : 0 微信 1短信
     * shareType : 4永久,3限次
     */

    @SerializedName("id")
    public String id;
    @SerializedName("keyName")
    public String keyName;

    /**
     * These JSON keys are lower camel case, unlike the capitalised keys of the other beans.
     */
    @SerializedName("userTo")
    public String userTo;
    /**
     * 授权人
     */
    @SerializedName("userForm")
    public String userForm;
    @SerializedName("userToName")
    public String userToName;
    /**
     * 分享时间
     */
    @SerializedName("shareDateTime")
    public String shareDateTime;
    @SerializedName("shareMemo")
    public String shareMemo;//备注
    /**
     * Kept as a string, so compare it with "0" or "1" rather than as a number.
     */
    @SerializedName("keyType")
    public String keyType;//0 微信 1短信
    /**
     * A string code, compared as text, like keyType.
     */
    @SerializedName("shareType")
    public String shareType;

    @SerializedName("authorizationDateTime")
    public String authorizationDateTime;

    public KeyShareRecordForeverBean() {
    }

    /**
     * Reads the ten strings in the order writeToParcel writes them.
     */
    protected KeyShareRecordForeverBean(Parcel in) {
        id = in.readString();
        keyName = in.readString();
        userTo = in.readString();
        userForm = in.readString();
        userToName = in.readString();
        shareDateTime = in.readString();
        shareMemo = in.readString();
        keyType = in.readString();
        shareType = in.readString();
        authorizationDateTime = in.readString();
    }

    public static final Creator<KeyShareRecordForeverBean> CREATOR = new Creator<KeyShareRecordForeverBean>() {
        public KeyShareRecordForeverBean createKeyShareRecordForeverBean(Parcel in) {
            return new KeyShareRecordForeverBean(in);
        }

        public KeyShareRecordForeverBean[] newKeyShareRecordForeverBeanArray(int size) {
            return new KeyShareRecordForeverBean[size];
        }

        @Override
        public KeyShareRecordForeverBean createFromParcel(Parcel source) {
            return createKeyShareRecordForeverBean(source);
        }

        @Override
        public KeyShareRecordForeverBean[] newArray(int size) {
            return newKeyShareRecordForeverBeanArray(size);
        }
    };

    /**
     * Returns null rather than throwing: any exception raised while converting is caught, and its
     * stack trace is printed. Callers must check the result for null.
     */
    public static KeyShareRecordForeverBean parse(String json) {
        KeyShareRecordForeverBean _this = null;
        try {
            _this = JsonHelper.getInstance().fromJson(json, KeyShareRecordForeverBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(keyName);
        dest.writeString(userTo);
        dest.writeString(userForm);
        dest.writeString(userToName);
        dest.writeString(shareDateTime);
        dest.writeString(shareMemo);
        dest.writeString(keyType);
        dest.writeString(shareType);
        dest.writeString(authorizationDateTime);
    }
}
