/*
 * Models a saved payment account: an id, an alias, a bill key and a city code, with the type code
 * inherited from BaseLifePayBean. getByTypeName and getTypeName convert between that code and the
 * names in the life_pay_kind string array. Codes 1, 2 and 3 pair with array entries 0, 1 and 2.
 * getIconId maps the same codes to drawables. For the Parcel, the parent's fields are written
 * first and then the four strings, and they are read back in that same order.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dorsario.baselib.format.DebugHelper;
import com.dorsario.lock.R;

public class PayAcountBean extends BaseLifePayBean implements Parcelable {
    /**
     * 缴费序号 ID
     */
    @SerializedName("Id")
    public String Id;
    /**
     * 别名
     */
    @SerializedName("Remark")
    public String Remark;
    /**
     * 缴费号
     */
    @SerializedName("BillKey")
    public String BillKey;
    /**
     * 城市ID
     */
    @SerializedName("LifeCode")
    public String LifeCode;
    @SerializedName("TradeStart")
    public int     tradeStart;
    @SerializedName("TradeEnd")
    public int     tradeEnd;

    public PayAcountBean() {
    }

    /**
     * Compares typeName with TextUtils.equals, so a null name or one that matches no entry leaves
     * type untouched. For example, the second array entry gives type 2. The array must hold at
     * least three entries, or indexing throws.
     */
    public static PayAcountBean getByTypeName(String typeName) {
        PayAcountBean bean = new PayAcountBean();
        String[] life_pay_kind = DebugHelper.getAppContext().getResources().getStringArray(R.array.life_pay_kind);
        if (TextUtils.equals(typeName, life_pay_kind[0])) {
            bean.type = 1;
        } else if (TextUtils.equals(typeName, life_pay_kind[1])) {
            bean.type = 2;
        } else if (TextUtils.equals(typeName, life_pay_kind[2])) {
            bean.type = 3;
        }
        return bean;
    }

    /**
     * Does the reverse of getByTypeName. Type 3 returns life_pay_kind[2], and any code other than
     * 1 to 3 returns an empty string.
     */
    public String getTypeName() {
        String[] life_pay_kind = DebugHelper.getAppContext().getResources().getStringArray(R.array.life_pay_kind);
        String type = "";
        if (this.type == 1) {
            type = life_pay_kind[0];
        } else if (this.type == 2) {
            type = life_pay_kind[1];
        } else if (this.type == 3) {
            type = life_pay_kind[2];
        }
        return type;
    }

    /**
     * Returns a drawable id for types 1 to 3. Any other code, including 5, returns 0.
     */
    public int getIconId() {
        int iconId = 0;
        if (type == 1) {
            iconId = R.drawable.pay_water;
        } else if (type == 2) {
            iconId = R.drawable.pay_electricity;
        } else if (type == 3) {
            iconId = R.drawable.pay_gas;
        } else if (type == 5) {

        }
        return iconId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, matching the super(in) call that the Parcel constructor
        // makes before its own reads.
        super.writeToParcel(dest, flags);
        dest.writeString(this.Id);
        dest.writeString(this.Remark);
        dest.writeString(this.BillKey);
        dest.writeString(this.LifeCode);
    }

    protected PayAcountBean(Parcel in) {
        super(in);
        this.Id = in.readString();
        this.Remark = in.readString();
        this.BillKey = in.readString();
        this.LifeCode = in.readString();
    }

    public static final Creator<PayAcountBean> CREATOR = new Creator<PayAcountBean>() {
        @Override
        public PayAcountBean createFromParcel(Parcel source) {
            return new PayAcountBean(source);
        }

        @Override
        public PayAcountBean[] newArray(int size) {
            return new PayAcountBean[size];
        }
    };
}
