/*
 * Holds one bill-history record parsed from JSON through the Gson field names, and passes it
 * between Android components as a Parcelable. Display helpers turn raw fields into UI values: Type
 * and Operator choose an icon, Type chooses a label, and AddTime becomes a formatted date. Status
 * is first normalised by transactionPayStatus, and getStateColor and getPayStatusName then read
 * that result. The resource helpers reach the app context through DebugHelper, which must be
 * available when they run.
 */
package com.dorsario.lock.community.pay.bean;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dorsario.baselib.format.DebugHelper;
import com.dorsario.baselib.util.DateFormats;
import com.dorsario.lock.R;

import java.util.Date;

/**
 * 功     能：账单流水记录共用实体
 */
public class OrderHistoryBean implements Parcelable {

    @SerializedName("OrderNo")
    public String OrderNo;
    @SerializedName("ThirdChannel")
    public String ThirdChannel;
    @SerializedName("BillKey")
    public String BillKey;
    @SerializedName("Status")
    public int    Status;
    @SerializedName("PayAmount")
    public String PayAmount;
    @SerializedName("AddTime")
    public long   AddTime;
    @SerializedName("Operator")
    public String Operator;
    @SerializedName("Type")
    public int    Type;//水费1,电费2,燃气3,话费4,流量5

    /**
     * These are the normalised states returned by transactionPayStatus, and they are not equal to
     * the raw Status codes they come from.
     */
    public static final int TRANSACTION_STATUS_ACTIVE = 0;
    public static final int TRANSACTION_STATUS_SUCCESS = 1;
    public static final int TRANSACTION_STATUS_FAIL    = 2;
    public static final int TRANSACTION_STATUS_CANCEL  = 3;

    /**
     * Returns a drawable id, or 0 when no icon applies. Type 1 to 3 pick a fixed icon. Type 4
     * picks by carrier code and falls back to the ic_comm_pay_dx icon when Operator is null or
     * unrecognised. Type 5 and any other value leave 0.
     */
    public int getIconId() {
        int iconId = 0;
        if (Type == 1) {
            iconId = R.drawable.pay_water;
        } else if (Type == 2) {
            iconId = R.drawable.pay_electricity;
        } else if (Type == 3) {
            iconId = R.drawable.pay_gas;
        } else if (Type == 4) {
            iconId = R.drawable.ic_comm_pay_dx;
            if (TextUtils.equals(Operator, "cmcc")) {
                iconId = R.drawable.ic_comm_pay_yd;
            } else if (TextUtils.equals(Operator, "unicom")) {
                iconId = R.drawable.ic_comm_pay_lt;
            } else if (TextUtils.equals(Operator, "telecom")) {
                iconId = R.drawable.ic_comm_pay_dx;
            }

        } else if (Type == 5) {

        }

        return iconId;
    }



    public String getTypeName() {
        // Indexes 0 to 2 of life_pay_kind are read, so that array needs at least three entries.
        // Type 4, 5 and any other value fall through to an empty string.
        String[] names = DebugHelper.getAppContext().getResources().getStringArray(R.array.life_pay_kind);

        if (Type == 1) {
            return names[0];
        } else if (Type == 2) {
            return names[1];
        } else if (Type == 3) {
            return names[2];
        }
        return "";
    }

    public int getStateColor() {
        // Grey is used for every state except pending, which is orange.
        int stateColor = Color.parseColor("#999999");
        if (transactionPayStatus() == TRANSACTION_STATUS_ACTIVE) {
            stateColor = Color.parseColor("#f6a623");
        }
        return stateColor;
    }

    public String getOrderDate() {
        // AddTime holds seconds and Date expects milliseconds, so 1500 becomes 1,500,000 ms.
        Date date = new Date(AddTime * 1000L);
        return DateFormats.getDateFormat().format(date);
    }

    /**
     * Only pending and cancelled have a label, and success and failure give an empty string.
     */
    public String getPayStatusName() {
        String status = "";
        if (transactionPayStatus() == TRANSACTION_STATUS_ACTIVE) {
            status = DebugHelper.getAppContext()
                    .getResources()
                    .getString(R.string.paying_status);
        } else if (transactionPayStatus() == TRANSACTION_STATUS_CANCEL) {
            status = DebugHelper.getAppContext()
                    .getResources()
                    .getString(R.string.pay_cancel);
        }
        return status;
    }


    /**
     * Maps raw Status 0 to ACTIVE (0), 1 to FAIL (2), 2 to CANCEL (3) and 3 to SUCCESS (1), and
     * any other value keeps the FAIL default. For example, Status 3 yields 1, which shows grey
     * with a blank label.
     */
    public int transactionPayStatus() {
        int status =  TRANSACTION_STATUS_FAIL;
        if (Status == 0) {
            status = TRANSACTION_STATUS_ACTIVE;
        }else if (Status == 1){
            status = TRANSACTION_STATUS_FAIL;
        }else if (Status == 2) {
            status = TRANSACTION_STATUS_CANCEL;
        } else if (Status == 3) {
            status = TRANSACTION_STATUS_SUCCESS;
        }

        return status;
    }



    public OrderHistoryBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly, since a Parcel carries no
        // field names.
        dest.writeString(this.OrderNo);
        dest.writeString(this.ThirdChannel);
        dest.writeString(this.BillKey);
        dest.writeInt(this.Status);
        dest.writeString(this.PayAmount);
        dest.writeLong(this.AddTime);
        dest.writeString(this.Operator);
        dest.writeInt(this.Type);
    }

    protected OrderHistoryBean(Parcel in) {
        this.OrderNo = in.readString();
        this.ThirdChannel = in.readString();
        this.BillKey = in.readString();
        this.Status = in.readInt();
        this.PayAmount = in.readString();
        this.AddTime = in.readLong();
        this.Operator = in.readString();
        this.Type = in.readInt();
    }

    public static final Parcelable.Creator<OrderHistoryBean> CREATOR = new Parcelable.Creator<OrderHistoryBean>() {
        @Override
        public OrderHistoryBean createFromParcel(Parcel source) {
            return new OrderHistoryBean(source);
        }

        @Override
        public OrderHistoryBean[] newArray(int size) {
            return new OrderHistoryBean[size];
        }
    };
}
