/*
 * Holds one car series with its brand and factory ids and factory name. Gson fills it from JSON,
 * and it is parcelled field by field. Because it extends PickerItem, a picker can list it, and
 * showContent supplies the displayed text.
 */
package com.dorsario.lock.park.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.component.pickerview.model.PickerItem;

public class CarBrandSeriesBean extends PickerItem implements Parcelable {
    @SerializedName("Id")
    public int Id;
    @SerializedName("Name")
    public String Name;
    @SerializedName("FirstLetter")
    public String FirstLetter;
    @SerializedName("CarBrandId")
    public int CarBrandId;
    @SerializedName("CarBrandFactoryId")
    public int CarBrandFactoryId;
    @SerializedName("CarBrandFactoryName")
    public String CarBrandFactoryName;

    public CarBrandSeriesBean() {
    }


    /**
     * Reads int, string, string, int, int, string, matching writeToParcel. Only the six fields
     * declared here are read.
     */
    protected CarBrandSeriesBean(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        FirstLetter = in.readString();
        CarBrandId = in.readInt();
        CarBrandFactoryId = in.readInt();
        CarBrandFactoryName = in.readString();
    }

    public static final Creator<CarBrandSeriesBean> CREATOR = new Creator<CarBrandSeriesBean>() {
        @Override
        public CarBrandSeriesBean createFromParcel(Parcel in) {
            return new CarBrandSeriesBean(in);
        }

        @Override
        public CarBrandSeriesBean[] newArray(int size) {
            return new CarBrandSeriesBean[size];
        }
    };

    /**
     * Supplies the text a picker shows for this item. This is the series Name, which may be null
     * if the JSON lacked it.
     */
    @Override
    public String showContent() {
        return Name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order and types here must stay in step with the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeString(FirstLetter);
        dest.writeInt(CarBrandId);
        dest.writeInt(CarBrandFactoryId);
        dest.writeString(CarBrandFactoryName);
    }
}
