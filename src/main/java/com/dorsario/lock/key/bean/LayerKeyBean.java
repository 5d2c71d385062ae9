/*
 * Holds one layer node: its id, path and sign, a few integer flags, a LockAuth attribute and a
 * list of VillageBean children, all read from JSON. It also travels as a Parcelable, with the
 * scalar fields written in the reverse of their declared order and the nested objects written
 * last.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.login.bean.LockAuth;

import java.util.ArrayList;
import java.util.List;

public class LayerKeyBean implements Parcelable {

    @SerializedName("LayId")
    public String layerId;
    @SerializedName("LayPath")
    public String layerPath;
    @SerializedName("Sign")
    public String sign;
    /**
     * The JSON key Private is stored under the name personal.
     */
    @SerializedName("Private")
    public int personal;
    @SerializedName("Attr")
    public LockAuth lockAuth;
    /**
     * The JSON key IsSmartOffice is stored as an int under the name kind.
     */
    @SerializedName("IsSmartOffice")
    public int kind;
    @SerializedName("Syntax")
    public int syntax;
    @SerializedName("Layers")
    public List<VillageBean> layers;

    public LayerKeyBean() {
    }

    public ArrayList<KeyBean> getAllKeys() {
        return new ArrayList<>();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Starts with syntax because writeToParcel writes syntax first; the order here must track it
     * exactly. The class loaders let the nested LockAuth and VillageBean elements be found while
     * unparcelling.
     */
    protected LayerKeyBean(Parcel in) {
        syntax = in.readInt();
        kind = in.readInt();
        personal = in.readInt();
        sign = in.readString();
        layerPath = in.readString();
        layerId = in.readString();
        lockAuth = in.readParcelable(LockAuth.class.getClassLoader());
        layers = in.readArrayList(VillageBean.class.getClassLoader());
    }

    public static final Creator<LayerKeyBean> CREATOR = new Creator<LayerKeyBean>() {
        public LayerKeyBean createLayerKeyBean(Parcel in) {
            return new LayerKeyBean(in);
        }

        public LayerKeyBean[] newLayerKeyBeanArray(int size) {
            return new LayerKeyBean[size];
        }

        @Override
        public LayerKeyBean createFromParcel(Parcel source) {
            return createLayerKeyBean(source);
        }

        @Override
        public LayerKeyBean[] newArray(int size) {
            return newLayerKeyBeanArray(size);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(syntax);
        dest.writeInt(kind);
        dest.writeInt(personal);
        dest.writeString(sign);
        dest.writeString(layerPath);
        dest.writeString(layerId);
        // Flags 0 pairs with readParcelable in the Parcel constructor.
        dest.writeParcelable(lockAuth, 0);
        // readArrayList expects the writeList format
        dest.writeList(layers);
    }
}
