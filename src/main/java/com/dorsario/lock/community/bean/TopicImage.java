/*
 * Image section data with a title, link and list of ImageItem entries, parsed by Gson and passed
 * as a Parcelable. It is also tagged Displayable. Each ImageItem starts with placeholder and error
 * drawable ids taken from IconResources.pairIconIds, entries 0 and 1.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.community.resource.IconResources;

import java.util.List;

/**
 * 图片专区
 */

public class TopicImage implements Parcelable, Displayable {

    @SerializedName("Title")
    public String title;

    @SerializedName("Link")
    public String link;

    @SerializedName("Items")
    public List<ImageItem> mItems;

    /**
     * Reads title, link and items in the order writeToParcel writes them.
     */
    protected TopicImage(Parcel in) {
        title = in.readString();
        link = in.readString();
        mItems = in.createTypedArrayList(ImageItem.CREATOR);
    }

    public static final Creator<TopicImage> CREATOR = new Creator<TopicImage>() {
        @Override
        public TopicImage createFromParcel(Parcel in) {
            return new TopicImage(in);
        }

        @Override
        public TopicImage[] newArray(int size) {
            return new TopicImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(link);
        dest.writeTypedList(mItems);
    }

    /**
     * A single image entry with its own title, link, image URL and content text.
     */
    public static class ImageItem implements Parcelable, Displayable {

        @SerializedName("Title")
        public String title;

        @SerializedName("Link")
        public String link;

        @SerializedName("Image")
        public String imageUrl;

        @SerializedName("Content")
        public String content;

        // 默认占位图Id
        public int placeHolderId = IconResources.pairIconIds[0];

        // 默认错误占位图Id
        public int defaultErrorId = IconResources.pairIconIds[1];

        /**
         * Leaves placeHolderId and defaultErrorId at their initializer values.
         */
        public ImageItem() {
        }

        /**
         * Only placeHolderId is restored from the Parcel; defaultErrorId is not written, so it
         * gets the pairIconIds[1] initializer again when the item is rebuilt.
         */
        ImageItem(Parcel in) {
            title = in.readString();
            link = in.readString();
            imageUrl = in.readString();
            content = in.readString();
            placeHolderId = in.readInt();
        }

        /**
         * Order must match the Parcel constructor: four strings, then placeHolderId.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(link);
            dest.writeString(imageUrl);
            dest.writeString(content);
            dest.writeInt(placeHolderId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
            @Override
            public ImageItem createFromParcel(Parcel in) {
                return new ImageItem(in);
            }

            @Override
            public ImageItem[] newArray(int size) {
                return new ImageItem[size];
            }
        };
    }
}
