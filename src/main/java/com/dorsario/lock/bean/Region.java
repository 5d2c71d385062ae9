/*
 * Models one node of a province, city and area tree read from JSON. Each level uses its own key
 * names, but all of them land in the same name and code fields, and the child nodes come from
 * "Next". Conversions to and from AreaProvince, AreaCity and Area copy only the name and code, so
 * children are lost either way. Equality and hash code use the name and code, not the children or
 * the selection flag.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用于三级联动的地区数据
 */
public class Region implements Parcelable {
    /**
     * Because the field is transient, Gson skips it. It is also not written to the parcel, so a
     * parcelled region always comes back unselected.
     */
    private transient boolean select;//当前地区是否被选中
    /**
     * The alternate names let a single class read province, city and area objects; whichever of
     * the three keys a JSON object carries fills this field.
     */
    @SerializedName(value = "ProvinceName", alternate = {"CityName", "AreaName"})
    private String mRegionName;
    @SerializedName(value = "ProvinceCode", alternate = {"CityCode", "AreaCode"})
    private String mRegionCode;
    @SerializedName("Next")
    private List<Region> mChildrenRegion;

    /**
     * Used only by the from* factories, so regions built this way have a null children list.
     */
    private Region(String regionName, String regionCode) {
        mRegionName = regionName;
        mRegionCode = regionCode;
    }

    protected Region(Parcel in) {
        mRegionName = in.readString();
        mRegionCode = in.readString();
        // Rebuilds the whole subtree recursively through this class's own CREATOR. A null list
        // written by writeTypedList reads back as null rather than as an empty list.
        mChildrenRegion = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRegionName);
        dest.writeString(mRegionCode);
        dest.writeTypedList(mChildrenRegion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRegionName() {
        return mRegionName;
    }

    public void setRegionName(String regionName) {
        mRegionName = regionName;
    }

    public String getRegionCode() {
        return mRegionCode;
    }

    public void setRegionCode(String regionCode) {
        mRegionCode = regionCode;
    }

    public List<Region> getChildrenRegion() {
        return mChildrenRegion;
    }

    public void setChildrenRegion(List<Region> childrenRegion) {
        mChildrenRegion = childrenRegion;
    }

    @Override
    public String toString() {
        return "Region{" +
                "mRegionName='" + mRegionName + '\'' +
                ", mRegionCode='" + mRegionCode + '\'' +
                ", mChildrenRegion=" + mChildrenRegion +
                '}';
    }

    /**
     * Copies only the name and code; the children and selection state are not carried over.
     */
    public AreaProvince toProvince() {
        AreaProvince result = new AreaProvince();
        result.setName(mRegionName);
        result.setCode(mRegionCode);
        return result;
    }

    public AreaCity toCity() {
        AreaCity result = new AreaCity();
        result.setName(mRegionName);
        result.setCode(mRegionCode);
        return result;
    }

    public Area toArea() {
        Area result = new Area();
        result.setName(mRegionName);
        result.setCode(mRegionCode);
        return result;
    }

    public static Region fromProvince(AreaProvince province) {
        return new Region(province.getName(), province.getCode());
    }

    public static Region fromCity(AreaCity city) {
        return new Region(city.getName(), city.getCode());
    }

    public static Region fromArea(Area area) {
        return new Region(area.getName(), area.getCode());
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };

    /**
     * Uses instanceof, so subclass instances can compare equal. The name and code are each
     * compared in a null-safe way, so two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Region)) return false;

        Region region = (Region) o;

        if (getRegionName() != null ? !getRegionName().equals(region.getRegionName())
                : region.getRegionName() != null) return false;
        return getRegionCode() != null ? getRegionCode().equals(region.getRegionCode())
                : region.getRegionCode() == null;

    }

    @Override
    public int hashCode() {
        // Combines the name and code hashes with the usual multiplier 31, treating null as 0. This
        // matches equals, so equal regions land in the same hash bucket.
        int result = getRegionName() != null ? getRegionName().hashCode() : 0;
        result = 31 * result + (getRegionCode() != null ? getRegionCode().hashCode() : 0);
        return result;
    }
}
