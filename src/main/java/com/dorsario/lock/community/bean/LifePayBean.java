/*
 * Holds a payment option's display name, local image name and image resource id. It is built
 * through its constructor rather than from JSON, and it parcels all three fields in a fixed order.
 * getImageResourceId turns an image name into a drawable id from the app's resources.
 */
package com.dorsario.lock.community.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class LifePayBean  implements Parcelable{
    public String paymentName;
    public String imageName;
    public int imageId;


    public LifePayBean(String paymentName, String imageName, int imageId) {
        this.paymentName = paymentName;
        this.imageName = imageName;
        this.imageId = imageId;
    }

    protected LifePayBean(Parcel in) {
        paymentName = in.readString();
        imageName = in.readString();
        imageId = in.readInt();
    }

    public static final Creator<LifePayBean> CREATOR = new Creator<LifePayBean>() {
        @Override
        public LifePayBean createFromParcel(Parcel in) {
            return new LifePayBean(in);
        }

        @Override
        public LifePayBean[] newArray(int size) {
            return new LifePayBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(paymentName);
        parcel.writeString(imageName);
        parcel.writeInt(imageId);
    }

    /**
     * 获得按钮对应本地图标的ID
     */
    public int getImageResourceId(Context context,String imageName) {
        // Looks up the imageName argument, not the field of the same name, and returns 0 if no
        // drawable has that name. The imageId field is not updated.
        int drawableId = context.getResources().getIdentifier(imageName,"drawable",context.getPackageName());
        return drawableId;
    }
}
