/*
 * Holds the decoded answer. Each ad is parcelable so it can travel in a fragment's argument
 * bundle, as TalkAdFragment does with it.
 */
package com.dorsario.lock.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Advertisement/NewGetAD 的返回：广告列表和轮播间隔（秒）
 */
public class NewAdResult {
    public List<NewAdBean> ADList;
    public int IntervalTime;

    public static class NewAdBean implements Parcelable {
        public String ADId;
        public String ADImg;
        public String ADURL;

        public NewAdBean() {
        }

        /**
         * Reads the three strings in the same order writeToParcel writes them. Adding a field
         * means changing both methods in the same order, since the parcel stores the values
         * without names.
         */
        protected NewAdBean(Parcel in) {
            ADId = in.readString();
            ADImg = in.readString();
            ADURL = in.readString();
        }

        /**
         * CREATOR is the static field the platform looks up to rebuild a NewAdBean from a parcel.
         */
        public static final Creator<NewAdBean> CREATOR = new Creator<NewAdBean>() {
            @Override
            public NewAdBean createFromParcel(Parcel in) {
                return new NewAdBean(in);
            }

            @Override
            public NewAdBean[] newArray(int size) {
                return new NewAdBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ADId);
            dest.writeString(ADImg);
            dest.writeString(ADURL);
        }
    }
}
