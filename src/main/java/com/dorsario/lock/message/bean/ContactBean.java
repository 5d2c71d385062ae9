/*
 * Represents one address-book entry by name and phone. From the name it derives an upper-case
 * index letter, A to Z or '#', stored in sortLetter. Only name and phone go into the Parcel.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pinyin.util.helper.PinyinHelper;

/**
 * 通讯录中单个用户的数据存储结构
 */
public class ContactBean implements Parcelable{
    public String name;
    public String phone;
    public String sortLetter;

    /**
     * sortLetter is computed once here, so it reflects the name passed in; assigning name later
     * does not update it.
     */
    public ContactBean(String name, String phone) {
        this.name = name;
        this.phone = phone;
        getSort(name);
    }

    protected ContactBean(Parcel in) {
        name = in.readString();
        phone = in.readString();
    }

    public static final Creator<ContactBean> CREATOR = new Creator<ContactBean>() {
        @Override
        public ContactBean createFromParcel(Parcel in) {
            return new ContactBean(in);
        }

        @Override
        public ContactBean[] newArray(int size) {
            return new ContactBean[size];
        }
    };

    /**
     * For a null or empty name, sortLetter stays null. Otherwise it takes the first letter of the
     * pinyin of the name's first character, so pinyin 'zhang' gives 'Z'. A result outside A–Z
     * after upper-casing gives '#'.
     */
    private void getSort(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String pySt = PinyinHelper.getPinYin(name.charAt(0));
        String sortStr = pySt.substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            this.sortLetter = sortStr.toUpperCase();
        } else {
            this.sortLetter = "#";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
    }
}
