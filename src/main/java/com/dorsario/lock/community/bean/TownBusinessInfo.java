/*
 * Nearby business area data from JSON: a list of Item entries and a url string. The class itself
 * is not Parcelable; only Item is. categoryNameIds supplies the string resources for the category
 * tabs, starting with the all-items entry.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.R;

import java.util.ArrayList;

/**
 * Description : 近场商圈.
 *
 */

public class TownBusinessInfo {

    // 分类栏目的名称
    public static final int[] categoryNameIds = {
            R.string.all,
            R.string.leisure_time,
            R.string.restaurant,
            R.string.get_accommodation,
            R.string.shoping,
            R.string.school
    };

    /**
     * May be null if the JSON has no items key.
     */
    @SerializedName("items")
    public ArrayList<Item> items;

    @SerializedName("url")
    public String url;

    /**
     * One business entry with id, name, integer coordinates, type, address and icon.
     */
    public static class Item implements Parcelable {

        @SerializedName("Id")
        public String Id;

        @SerializedName("Name")
        public String Name;

        // 经度
        @SerializedName("Lon")
        public int Lon;

        // 纬度
        @SerializedName("Lan")
        public int Lan;

        /**
         * Numeric category value from the server.
         */
        @SerializedName("Type")
        public int Type;

        @SerializedName("Address")
        public String Address;

        @SerializedName("Icon")
        public String Icon;

        /**
         * Parcel order is Id, Name, Lan, Lon, Type, Address, Icon, which differs from the
         * declaration order; writeToParcel uses the same order, and any change must be made in
         * both places.
         */
        protected Item(Parcel in) {
            Id = in.readString();
            Name = in.readString();
            Lan = in.readInt();
            Lon = in.readInt();
            Type = in.readInt();
            Address = in.readString();
            Icon = in.readString();
        }

        /**
         * Empty constructor for building an item field by field.
         */
        public Item() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must mirror the Parcel constructor, with Lan written before Lon.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(Id);
            dest.writeString(Name);
            dest.writeInt(Lan);
            dest.writeInt(Lon);
            dest.writeInt(Type);
            dest.writeString(Address);
            dest.writeString(Icon);
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
