/*
 * Models a server-described screen component and the items inside it. Gson fills both from keys
 * such as "Type", "Title" and "List". ServiceBean holds component-level settings: type, title,
 * links, grid layout numbers, colours and a login flag. Its innerItems list holds InnerItem rows,
 * which cover images, user posts, audit messages and attached staff or message objects in one flat
 * type. Both classes are Parcelable. Each writeToParcel must write fields in exactly the order its
 * Parcel constructor reads them, or every later field is misread.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.bean.MessageObj;
import com.dorsario.lock.bean.MessageStaff;
import com.dorsario.lock.community.bean.AdvertBean;

import java.util.ArrayList;
import java.util.List;

public class ServiceBean implements Parcelable {

    /**
     * Sets only the type; the other fields keep their defaults and innerItems starts empty.
     */
    public ServiceBean( int type) {
        this.type = type;
    }

    /**
     * Used by Gson so that field initializers run and innerItems starts empty.
     */
    private ServiceBean() {
    }


    /**
     * Read first from the Parcel, so it must stay the first value written in writeToParcel.
     */
    @SerializedName("Type")
    public int type;
    @SerializedName("Title")
    public String title;
    @SerializedName("RightText")
    public String rightText;
    @SerializedName("RightLink")
    public String rightLink;
    @SerializedName("Time")
    public long time;
    @SerializedName("MessageId")
    public String messageId;
    @SerializedName("MessageType")
    public int messageType;
    @SerializedName("MessageTitle")
    public String messageTitle;
    @SerializedName("SubTitle")
    public String subTitle;
    @SerializedName("Link")
    public String link;
    /**
     * Grid layout values are copied from JSON as they are; ratio is kept as a string and is not
     * parsed here.
     */
    @SerializedName("Columns")
    public int columns;
    @SerializedName("Ratio")
    public String ratio;
    @SerializedName("RowGap")
    public int rowGap;
    @SerializedName("ColumnGap")
    public int columnGap;
    @SerializedName("ViewText")
    public String viewText;
    @SerializedName("Image")
    public String image;

    /**
     * Parceled as a single byte, with nonzero read back as true.
     */
    @SerializedName("NeedLogin")
    public boolean needLogin;
    @SerializedName("TextColor")
    public String textColor;
    @SerializedName("BackgroundImage")
    public String backgroundImage;
    /**
     * Starts empty when built in code or by Gson through a no-arg constructor. A JSON null or a
     * null written to a Parcel leaves it null.
     */
    @SerializedName("List")
    public List<InnerItem> innerItems = new ArrayList<>();




    /**
     * Reads the same twenty values that writeToParcel writes, in the same order. Adding a field
     * means adding it at the same position in both places.
     */
    protected ServiceBean(Parcel in) {
        type = in.readInt();
        title = in.readString();
        rightText = in.readString();
        rightLink = in.readString();
        time = in.readLong();
        messageId = in.readString();
        messageType = in.readInt();
        messageTitle = in.readString();
        subTitle = in.readString();
        link = in.readString();
        columns = in.readInt();
        ratio = in.readString();
        rowGap = in.readInt();
        columnGap = in.readInt();
        viewText = in.readString();
        image = in.readString();
        needLogin = in.readByte() != 0;
        textColor = in.readString();
        backgroundImage = in.readString();
        // Rebuilds each element through InnerItem.CREATOR. A null list written on the other side
        // comes back as null.
        innerItems = in.createTypedArrayList(InnerItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(rightText);
        dest.writeString(rightLink);
        dest.writeLong(time);
        dest.writeString(messageId);
        dest.writeInt(messageType);
        dest.writeString(messageTitle);
        dest.writeString(subTitle);
        dest.writeString(link);
        dest.writeInt(columns);
        dest.writeString(ratio);
        dest.writeInt(rowGap);
        dest.writeInt(columnGap);
        dest.writeString(viewText);
        dest.writeString(image);
        dest.writeByte((byte) (needLogin ? 1 : 0));
        dest.writeString(textColor);
        dest.writeString(backgroundImage);
        dest.writeTypedList(innerItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceBean> CREATOR = new Creator<ServiceBean>() {
        @Override
        public ServiceBean createFromParcel(Parcel in) {
            return new ServiceBean(in);
        }

        @Override
        public ServiceBean[] newArray(int size) {
            return new ServiceBean[size];
        }
    };

    /**
     * Returns the live list, so changes by callers show up in this bean.
     */
    public List<InnerItem> getInnerItems() {
        return innerItems;
    }

    /**
     * One row inside a component, used for several kinds of content at once. Most fields stay at
     * their defaults for any given row. Gson fills it from the keys in the annotations, and it is
     * parceled field by field.
     */
    public static class InnerItem implements Parcelable {

        /**
         * Lets Gson run field initializers, so sex keeps its -1 default when JSON omits "Sex".
         */
        public InnerItem() {
        }

        @SerializedName("Image")
        public String imageUrl;
        @SerializedName("Link")
        public String link;
        @SerializedName("Name")
        public String name;
        @SerializedName("Title")
        public String title;
        @SerializedName("SubTitle")
        public String subTitle;
        @SerializedName("NickName")
        public String nickname;
        /**
         * -1 marks a value that was never set. JSON or the Parcel can overwrite it with any int.
         */
        @SerializedName("Sex")
        public int sex = -1;

        @SerializedName("UserId")
        public String userId;
        @SerializedName("AvatarImage")
        public String avatarImage;
        @SerializedName("Time")
        public long time;

        @SerializedName("Content")
        public String content;
        @SerializedName("Description")
        public String description;
        @SerializedName("FootmarkId")
        public String footmarkId;
        @SerializedName("PhotoUrl")
        public String photoUrl;
        @SerializedName("LabelsFootmark")
        public String labelsFootmark;
        @SerializedName("Details")
        public String details;
        @SerializedName("CreateTime")
        public String createTime;
        @SerializedName("IssueAddress")
        public String issueAddress;
        /**
         * Coordinates are stored as doubles and parceled with writeDouble/readDouble at the same
         * position.
         */
        @SerializedName("IssueLongitude")
        public double issueLongitude;
        @SerializedName("IssueLatitude")
        public double issueLatitude;
        @SerializedName("FavourNum")
        public String favourNum;
        @SerializedName("ViewNum")
        public String viewNum;
        @SerializedName("ReplyNum")
        public String replyNum;
        @SerializedName("Favour")
        public String favour;
        @SerializedName("StickTag")
        public String stickTag;
        @SerializedName("UserTag")
        public String UserTag;
        @SerializedName("Follow")
        public boolean follow;
        @SerializedName("NeedLogin")
        public boolean needLogin;
        @SerializedName("ADInfo")
        public AdvertBean advertInfo;
        /**
         * These three string lists have no initializer. They stay null unless JSON sets them, and
         * a null list round-trips through the Parcel as null.
         */
        @SerializedName("Tags")
        public List<String> tagsList;
        @SerializedName("Images")
        public List<String> images;



        @SerializedName("ImageSize")
        public List<String> imageSize;



        /**
         * Has no SerializedName, so Gson would still match a JSON key named "imageId". It is
         * parceled after imageSize.
         */
        public int imageId;
        @SerializedName("Id")
        public String id; //审核消息id
        @SerializedName("Applicant")
        public String applicant; //申请人id
        @SerializedName("Auditor")
        public String auditor; //审核人id

        @SerializedName("ApplyEventId")
        public String applyEventId; //消息类目id
        /**
         * A string here, while the enclosing ServiceBean keeps its "Type" as an int.
         */
        @SerializedName("Type")
        public String type; //消息类型
        @SerializedName("Subject")
        public String subject; //消息标题
        @SerializedName("Status")
        public String status; //处理状态
        @SerializedName("IsDelete")
        public String isDelete;
        @SerializedName("UpdateTime")
        public String updateTime;
        @SerializedName("ApplicantName")
        public String applicantName;

        @SerializedName("BackgroundImage")
        public String backgroundImage;

        /**
         * Both are parceled with writeParcelable and read back with their own class loaders.
         */
        @SerializedName("Staff")
        public MessageStaff staff;
        @SerializedName("MessageObj")
        public MessageObj messageObj;


        @SerializedName("InsertTime")
        public long insertTime;
        @SerializedName("Signature")
        public String signature;


        /**
         * Sets only link and name; every other field keeps its default.
         */
        public InnerItem(String link, String name) {
            this.link = link;
            this.name = name;
        }

        @Override
        public String toString() {
            // Lists fields up to imageId only; the audit, staff, message, insert time and
            // signature fields are not included.
            return "InnerItem{" +
                    "imageUrl='" + imageUrl + '\'' +
                    ", link='" + link + '\'' +
                    ", name='" + name + '\'' +
                    ", title='" + title + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", sex=" + sex +
                    ", userId='" + userId + '\'' +
                    ", avatarImage='" + avatarImage + '\'' +
                    ", time=" + time +
                    ", content='" + content + '\'' +
                    ", description='" + description + '\'' +
                    ", footmarkId='" + footmarkId + '\'' +
                    ", photoUrl='" + photoUrl + '\'' +
                    ", labelsFootmark='" + labelsFootmark + '\'' +
                    ", details='" + details + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", issueAddress='" + issueAddress + '\'' +
                    ", issueLongitude=" + issueLongitude +
                    ", issueLatitude=" + issueLatitude +
                    ", favourNum='" + favourNum + '\'' +
                    ", viewNum='" + viewNum + '\'' +
                    ", replyNum='" + replyNum + '\'' +
                    ", favour='" + favour + '\'' +
                    ", stickTag='" + stickTag + '\'' +
                    ", UserTag='" + UserTag + '\'' +
                    ", follow=" + follow +
                    ", needLogin=" + needLogin +
                    ", advertInfo=" + advertInfo +
                    ", tagsList=" + tagsList +
                    ", images=" + images +
                    ", imageSize=" + imageSize +
                    ", imageId=" + imageId +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.imageUrl);
            parcel.writeString(this.link);
            parcel.writeString(this.name);
            parcel.writeString(this.title);
            parcel.writeString(this.subTitle);
            parcel.writeString(this.nickname);
            parcel.writeInt(this.sex);
            parcel.writeString(this.userId);
            parcel.writeString(this.avatarImage);
            parcel.writeLong(this.time);
            parcel.writeString(this.content);
            parcel.writeString(this.description);
            parcel.writeString(this.footmarkId);
            parcel.writeString(this.photoUrl);
            parcel.writeString(this.labelsFootmark);
            parcel.writeString(this.details);
            parcel.writeString(this.createTime);
            parcel.writeString(this.issueAddress);
            parcel.writeDouble(this.issueLongitude);
            parcel.writeDouble(this.issueLatitude);
            parcel.writeString(this.favourNum);
            parcel.writeString(this.viewNum);
            parcel.writeString(this.replyNum);
            parcel.writeString(this.favour);
            parcel.writeString(this.stickTag);
            parcel.writeString(this.UserTag);
            // Booleans go out as one byte each; the reader treats nonzero as true.
            parcel.writeByte(this.follow?(byte)1:(byte)0);
            parcel.writeByte(this.needLogin?(byte)1:(byte)0);
            // writeParcelable records the class name before the contents, so readParcelable can
            // rebuild the object or return null.
            parcel.writeParcelable(this.advertInfo,  i);
            // Null lists are written as null and read back as null by createStringArrayList.
            parcel.writeStringList(this.tagsList);
            parcel.writeStringList(this.images);
            parcel.writeStringList(this.imageSize);
            parcel.writeInt(this.imageId);
            parcel.writeString(this.id);
            parcel.writeString(this.applicant);
            parcel.writeString(this.auditor);
            parcel.writeString(this.applyEventId);
            parcel.writeString(this.type);
            parcel.writeString(this.subject);
            parcel.writeString(this.status);
            parcel.writeString(this.isDelete);
            parcel.writeString(this.updateTime);
            parcel.writeString(this.applicantName);
            parcel.writeString(this.backgroundImage);
            parcel.writeParcelable(this.staff,  i);
            parcel.writeParcelable(this.messageObj,  i);
            // The last two values written must also be the last two read.
            parcel.writeLong(insertTime);
            parcel.writeString(signature);
        }

        /**
         * Mirrors writeToParcel field for field.
         */
        protected InnerItem(Parcel in) {
            this.imageUrl = in.readString();
            this.link = in.readString();
            this.name = in.readString();
            this.title = in.readString();
            this.subTitle = in.readString();
            this.nickname = in.readString();
            this.sex = in.readInt();
            this.userId = in.readString();
            this.avatarImage = in.readString();
            this.time = in.readLong();

            this.content = in.readString();
            this.description = in.readString();
            this.footmarkId = in.readString();
            this.photoUrl = in.readString();
            this.labelsFootmark = in.readString();
            this.details = in.readString();
            this.createTime = in.readString();
            this.issueAddress = in.readString();
            this.issueLongitude = in.readDouble();
            this.issueLatitude = in.readDouble();
            this.favourNum = in.readString();
            this.viewNum = in.readString();
            this.replyNum = in.readString();
            this.favour = in.readString();
            this.stickTag = in.readString();
            this.UserTag = in.readString();
            this.follow = in.readByte() != 0;
            this.needLogin = in.readByte() != 0;
            // The class loader passed here must be able to load the class recorded by
            // writeParcelable, or the read fails.
            this.advertInfo = in.readParcelable(AdvertBean.class.getClassLoader());
            this.tagsList = in.createStringArrayList();
            this.images = in.createStringArrayList();
            this.imageSize = in.createStringArrayList();
            this.imageId = in.readInt();

            this.id = in.readString();
            this.applicant = in.readString();
            this.auditor = in.readString();
            this.applyEventId = in.readString();
            this.type = in.readString();
            this.subject = in.readString();
            this.status = in.readString();
            this.isDelete = in.readString();
            this.updateTime = in.readString();
            this.applicantName = in.readString();
            this.backgroundImage = in.readString();
            this.staff = in.readParcelable(MessageStaff.class.getClassLoader());
            this.messageObj = in.readParcelable(MessageObj.class.getClassLoader());
            this.insertTime = in.readLong();
            this.signature = in.readString();
        }

        /**
         * Used by ServiceBean's createTypedArrayList to rebuild each row.
         */
        public static final Creator<InnerItem> CREATOR = new Creator<InnerItem>() {
            @Override
            public InnerItem createFromParcel(Parcel source) {
                return new InnerItem(source);
            }

            @Override
            public InnerItem[] newArray(int size) {
                return new InnerItem[size];
            }
        };
    }

    @Override
    public String toString() {
        // Prints messageId under the label "id".
        return "ServiceBean{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", rightText='" + rightText + '\'' +
                ", rightLink='" + rightLink + '\'' +
                ", time=" + time +
                ", id='" + messageId + '\'' +
                ", messageType=" + messageType +
                ", messageTitle='" + messageTitle + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", link='" + link + '\'' +
                ", columns=" + columns +
                ", ratio='" + ratio + '\'' +
                ", rowGap=" + rowGap +
                ", columnGap=" + columnGap +
                ", viewText='" + viewText + '\'' +
                ", image='" + image + '\'' +
                ", needLogin=" + needLogin +
                ", textColor='" + textColor + '\'' +
                ", backgroundImage='" + backgroundImage + '\'' +
                ", innerItems=" + innerItems +
                '}';
    }
}
