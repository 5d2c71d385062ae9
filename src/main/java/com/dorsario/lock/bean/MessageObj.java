/*
 * Describes the object that a Message or MessageStat points to: its id, title, source data id and
 * source URL, read from JSON. The object travels in a Parcel as four strings, and the only
 * declared constructor rebuilds it from such a parcel.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MessageObj implements Parcelable {
    @SerializedName("Id")
    private String id;
    @SerializedName("Title")
    private String title;
    @SerializedName("FromDataId")
    private String fromDataId;
    @SerializedName("FromUrl")
    private String fromUrl;


    /**
     * Reads the four strings in the same order writeToParcel writes them. Reordering one method
     * without the other silently swaps field values, since all four are strings.
     */
    public MessageObj(Parcel in) {
        id = in.readString();
        title = in.readString();
        fromDataId = in.readString();
        fromUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(fromDataId);
        dest.writeString(fromUrl);
    }

    public static final Creator<MessageObj> CREATOR = new Creator<MessageObj>() {
        @Override
        public MessageObj createFromParcel(Parcel in) {
            return new MessageObj(in);
        }

        @Override
        public MessageObj[] newArray(int size) {
            return new MessageObj[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFromDataId() {
        return fromDataId;
    }

    public void setFromDataId(String fromDataId) {
        this.fromDataId = fromDataId;
    }

    public String getFromUrl() {
        return fromUrl;
    }

    public void setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
    }
}
