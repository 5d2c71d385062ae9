/*
 * Models a parking-type message that Gson fills from JSON and that Android can pass between
 * components as a Parcelable. The message nests a ContentBean with a title, header, footer and a
 * list of BodyBean key/value rows. Each level has a Parcel constructor and a writeToParcel that
 * must read and write the same fields in the same order. Each level also has a CREATOR that
 * Android uses to rebuild it from a parcel.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 停车类型消息实体
 */
public class ParkingMessageBean implements Parcelable {

    @SerializedName("")
    private String Id;
    private String UserId;
    private String Type;
    @SerializedName("Content")
    private ContentBean Content;
    /**
     * Parceled with writeLong, so it comes after the three strings in the parcel.
     */
    private long CreateTime;

    /**
     * Reads back the values writeToParcel wrote, in the same order: three strings, then the long;
     * a change to one method must be mirrored in the other, or every later value shifts.
     */
    protected ParkingMessageBean(Parcel in) {
        Id = in.readString();
        UserId = in.readString();
        Type = in.readString();
        CreateTime = in.readLong();
    }

    /**
     * Android calls createFromParcel to rebuild a message and newArray to size arrays of them.
     */
    public static final Creator<ParkingMessageBean> CREATOR = new Creator<ParkingMessageBean>() {
        @Override
        public ParkingMessageBean createFromParcel(Parcel in) {
            return new ParkingMessageBean(in);
        }

        @Override
        public ParkingMessageBean[] newArray(int size) {
            return new ParkingMessageBean[size];
        }
    };

    /**
     * flags is not used; a null string is written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(UserId);
        dest.writeString(Type);
        dest.writeLong(CreateTime);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public ContentBean getContent() {
        return Content;
    }

    public void setContent(ContentBean Content) {
        this.Content = Content;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(long CreateTime) {
        this.CreateTime = CreateTime;
    }

    @Override
    public String toString() {
        // Debug text only; CreateTime is quoted like the string fields even though it is a long.
        return "ParkingMessageBean{" +
                "Id='" + Id + '\'' +
                ", UserId='" + UserId + '\'' +
                ", Type='" + Type + '\'' +
                ", Content=" + Content +
                ", CreateTime='" + CreateTime + '\'' +
                '}';
    }

    /**
     * Nested content block of the message; it parcels itself through its own CREATOR and
     * writeToParcel.
     */
    public static class ContentBean implements Parcelable {

        private String Title;
        private String Header;
        private String Footer;
        private List<BodyBean> Body;

        /**
         * The order Title, Header, Footer, Body must match writeToParcel below.
         */
        protected ContentBean(Parcel in) {
            Title = in.readString();
            Header = in.readString();
            Footer = in.readString();
            // Builds each element with BodyBean.CREATOR; a null list written by writeTypedList
            // comes back as null, not as an empty list.
            Body = in.createTypedArrayList(BodyBean.CREATOR);
        }

        public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
            @Override
            public ContentBean createFromParcel(Parcel in) {
                return new ContentBean(in);
            }

            @Override
            public ContentBean[] newArray(int size) {
                return new ContentBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(Title);
            dest.writeString(Header);
            dest.writeString(Footer);
            // Writes the list length, then each BodyBean through its own writeToParcel, so
            // BodyBean's field order fixes the inner layout.
            dest.writeTypedList(Body);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getHeader() {
            return Header;
        }

        public void setHeader(String Header) {
            this.Header = Header;
        }

        public String getFooter() {
            return Footer;
        }

        public void setFooter(String Footer) {
            this.Footer = Footer;
        }

        public List<BodyBean> getBody() {
            return Body;
        }

        public void setBody(List<BodyBean> Body) {
            this.Body = Body;
        }

        @Override
        public String toString() {
            return "ContentBean{" +
                    "Title='" + Title + '\'' +
                    ", Header='" + Header + '\'' +
                    ", Footer='" + Footer + '\'' +
                    ", Body=" + Body +
                    '}';
        }

        /**
         * One labelled row of the content body: a Key string paired with a Value string.
         */
        public static class BodyBean implements Parcelable {

            private String Key;
            private String Value;

            /**
             * Key is read before Value, matching writeToParcel.
             */
            protected BodyBean(Parcel in) {
                Key = in.readString();
                Value = in.readString();
            }

            public static final Creator<BodyBean> CREATOR = new Creator<BodyBean>() {
                @Override
                public BodyBean createFromParcel(Parcel in) {
                    return new BodyBean(in);
                }

                @Override
                public BodyBean[] newArray(int size) {
                    return new BodyBean[size];
                }
            };

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(Key);
                dest.writeString(Value);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public String getKey() {
                return Key;
            }

            public void setKey(String Key) {
                this.Key = Key;
            }

            public String getValue() {
                return Value;
            }

            public void setValue(String Value) {
                this.Value = Value;
            }
        }
    }
}
