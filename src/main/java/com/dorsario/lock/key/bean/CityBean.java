/*
 * Holds one city record read by Gson and derives an uppercase index letter from the pinyin of the
 * first character of the name. The letter is cached in sortLetter, which is parcelled with the
 * other fields, so a rebuilt copy keeps it without computing it again.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/***
 * 城市列表
 *
 */
public class CityBean implements Parcelable {

  @SerializedName("Id")
  public String id;

  @SerializedName("Name")
  public String name;

  @SerializedName("IsApplyWithoutLock")
  public boolean canApply;

  @SerializedName("Latitude")
  public double latigude;

  @SerializedName("Longitude")
  public double longitude;

  /**
   * Has no SerializedName annotation and stays null until getSortLetter fills it or a Parcel
   * supplies it.
   */
  public String sortLetter;

  public CityBean() {
  }

  protected CityBean(Parcel in) {
    id = in.readString();
    name = in.readString();
    canApply = in.readByte() != 0;
    latigude = in.readDouble();
    longitude = in.readDouble();
    sortLetter = in.readString();
  }

  private void getSort(String name) {
    if (!TextUtils.isEmpty(name)) {
      String pinyin = com.pinyin.util.helper.PinyinHelper.getPinYin(name.charAt(0));
      String sort = pinyin.substring(0, 1).toUpperCase();
      if (sort.matches("[A-Z]")) { // 正则表达式，判断首字母是否是英文字母
        sortLetter = sort;
      } else {
        sortLetter = "#";
      }
    }
  }

  /**
   * Returns the cached letter if one is set. Otherwise it converts only the first character of
   * name to pinyin, uppercases the first letter of the result, and stores it if it is A to Z, or
   * stores '#' if not; for example, a pinyin starting with 'b' gives 'B'. A null or empty name
   * returns null and caches nothing.
   */
  public String getSortLetter() {
    if (sortLetter != null) {
      return sortLetter;
    }

    if (TextUtils.isEmpty(name)) {
      return null;
    }
    String pinyin = com.pinyin.util.helper.PinyinHelper.getPinYin(name.charAt(0));
    String sort = pinyin.substring(0, 1).toUpperCase();
    if (sort.matches("[A-Z]")) { // 正则表达式，判断首字母是否是英文字母
      sortLetter = sort;
    } else
      sortLetter = "#";

    return sortLetter;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(name);
    // The boolean is parcelled as one byte, 1 or 0, and the Parcel constructor reads any nonzero
    // byte as true.
    dest.writeByte((byte) (canApply ? 1 : 0));
    dest.writeDouble(latigude);
    dest.writeDouble(longitude);
    dest.writeString(sortLetter);
  }

  public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
    @Override
    public CityBean createFromParcel(Parcel in) {
      return new CityBean(in);
    }

    @Override
    public CityBean[] newArray(int size) {
      return new CityBean[size];
    }
  };
}
