/*
 * Describes one configurable entry, mapped from JSON by Gson: a name, image, link, login flag and
 * disabled-state text, optionally with a nested Announcement and AdvertBean. It parcels itself in
 * a fixed field order and nests the two child objects through their own Parcelable code. It can
 * also turn an image name into a local drawable by looking it up in the app's resources.
 */
package com.dorsario.lock.community.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Assembly implements Parcelable, Displayable {

    @SerializedName("Image")
    public String image;            // 资源图标地址
    @SerializedName("Link")
    public String link;             // 打开的导航链接
    @SerializedName("Name")
    public String name;             // 组件名
    @SerializedName("DisableText")
    public String disableText;      // 该组件被禁用时的提示语
    @SerializedName("NeedLogin")
    public boolean needLogin;       // 是否需要登录
    @SerializedName("Announcement")
    public Announcement announcement;// 公告

    @SerializedName("ADInfo")
    public AdvertBean advertInfo;   // 广告信息

    public int imageId;             // 按钮资源id
    public boolean status;          // 按钮状态

    public Assembly() {
    }

    public Assembly(String image, String link, String name) {
        this.image = image;
        this.link = link;
        this.name = name;
    }

    protected Assembly(Parcel in) {
        image = in.readString();
        link = in.readString();
        name = in.readString();
        disableText = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, matching the writes in
        // writeToParcel.
        needLogin = in.readByte() != 0;
        // Each nested object is read with its own class loader. writeParcelable accepts null, so a
        // missing announcement or advert comes back as null.
        announcement = in.readParcelable(Announcement.class.getClassLoader());
        advertInfo = in.readParcelable(AdvertBean.class.getClassLoader());
        imageId = in.readInt();
        status = in.readByte() != 0;
    }

    public static final Creator<Assembly> CREATOR = new Creator<Assembly>() {
        @Override
        public Assembly createFromParcel(Parcel in) {
            return new Assembly(in);
        }

        @Override
        public Assembly[] newArray(int size) {
            return new Assembly[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(image);
        parcel.writeString(link);
        parcel.writeString(name);
        parcel.writeString(disableText);
        parcel.writeByte((byte) (needLogin ? 1 : 0));
        parcel.writeParcelable(announcement, i);
        parcel.writeParcelable(advertInfo, i);
        parcel.writeInt(imageId);
        parcel.writeByte((byte) (status ? 1 : 0));
    }

    public String toString() {
        // Only image, link and name appear in the text; the other fields are left out.
        return "image = " + image + " link = " + link + " name = " + name;
    }

    /**
     * 获得按钮对应本地图标的ID
     */
    public int getImageId(Context context, String imageName) {
        // getIdentifier searches drawables in this app's package and returns 0 when no drawable
        // has that name. The stored imageId field is neither read nor updated.
        int drawableId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        return drawableId;
    }

    public Drawable getImageDrawable(Context context, String imageName) {
        // For an unknown name the id is 0, and getDrawable then throws Resources.NotFoundException
        // instead of returning null.
        int id = getImageId(context, imageName);
        return context.getResources().getDrawable(id);
    }
}
