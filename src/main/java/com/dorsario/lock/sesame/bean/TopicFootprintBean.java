/*
 * Bundles one page of a topic's data from the server: the topic itself, its footprint entries, the
 * users taking part with their total, and a paging key. The nested topic is parcelled with
 * writeParcelable and the two lists with writeTypedList, so reading them relies on each element
 * type's CREATOR. The order of reads and writes differs from the order of the field declarations
 * but matches on both sides.
 */
package com.dorsario.lock.sesame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.user.house.bean.FootprintListBean;

import java.util.ArrayList;

/**
 *
 * <p>
 * 话题的数据
 */
public class TopicFootprintBean implements Parcelable {
    @SerializedName("TopicInfo")
    public TopicBean topicInfo;

    @SerializedName("DataList")
    public ArrayList<FootprintListBean> footprintListBean;

    @SerializedName("UserList")
    public ArrayList<TopicPeopleListBean> topicPeopleListBeen;

    @SerializedName("UserTotal")
    public String userTotal;

    /**
     * Filled from the JSON key NextString, and written and read first in the parcel.
     */
    @SerializedName("NextString")
    public String pagekey;

    public TopicFootprintBean() {

    }

    protected TopicFootprintBean(Parcel in) {
        pagekey = in.readString();
        // writeParcelable stores the class name first, so a null topicInfo comes back as null.
        topicInfo = in.readParcelable(TopicBean.class.getClassLoader());
        // createTypedArrayList returns null when a null list was written, so both lists may be
        // null after unparcelling.
        footprintListBean = in.createTypedArrayList(FootprintListBean.CREATOR);
        topicPeopleListBeen = in.createTypedArrayList(TopicPeopleListBean.CREATOR);
        userTotal = in.readString();
    }

    public static final Creator<TopicFootprintBean> CREATOR = new Creator<TopicFootprintBean>() {
        @Override
        public TopicFootprintBean createFromParcel(Parcel in) {
            return new TopicFootprintBean(in);
        }

        @Override
        public TopicFootprintBean[] newArray(int size) {
            return new TopicFootprintBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pagekey);
        dest.writeParcelable(topicInfo, flags);
        dest.writeTypedList(footprintListBean);
        dest.writeTypedList(topicPeopleListBeen);
        // The order here (key, topic, footprints, users, total) must match the Parcel constructor
        // exactly.
        dest.writeString(userTotal);
    }
}
