/*
 * Holds one bill payment order as parsed by Gson from the server's capitalised JSON names and
 * passed between screens as a Parcelable. Besides the raw fields it maps codes to display values:
 * type and operator to a kind icon, ThirdChannel to a channel icon, and Status to a label and a
 * text colour. The list and detail screens read these helpers directly instead of switching on the
 * codes themselves.
 */
package com.dorsario.lock.community.pay.bean;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dorsario.baselib.format.DebugHelper;
import com.dorsario.lock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情（缴费详情页显示，继续支付、取消订单用）：Status 与账单流水相同（0 待支付，1 失败，2 已取消，3 成功），
 * ThirdChannel 1 支付宝，2 微信，3 银联，其他为余额支付；Type 水费1,电费2,燃气3,话费4
 */
public class OrderDetailBean implements Parcelable {

    @SerializedName("OrderNo")
    public String OrderNo;
    @SerializedName("BillNo")
    public String BillNo;
    @SerializedName("BillKey")
    public String BillKey;
    @SerializedName("Type")
    public int type;
    @SerializedName("CompanyName")
    public String companyName;
    @SerializedName("Operator")
    public String Operator;
    @SerializedName("Amount")
    public double Amount;
    @SerializedName("CouponAmount")
    public double CouponAmount;
    @SerializedName("CouponId")
    public String CouponId;
    @SerializedName("BalanceAmount")
    public double BalanceAmount;
    @SerializedName("ThirdChannel")
    public int ThirdChannel;
    @SerializedName("Status")
    public int Status;
    @SerializedName("CreateTime")
    public String CreateTime;
    /**
     * Starts as an empty list, so a response without Ext gives no rows rather than null; a Parcel
     * holding a null list still restores null.
     */
    @SerializedName("Ext")
    public List<ExtBean> ext = new ArrayList<>();
    /**
     * Has no SerializedName, so Gson matches it by its own field name "invoiceNotice".
     */
    public String invoiceNotice;

    public OrderDetailBean() {
    }

    /**
     * 缴费类别的图标；话费按运营商，其他类别没有图标时为 0
     */
    public int getIconId() {
        // Water, electricity and gas (1–3) each have a fixed icon; any other type outside 1–4
        // returns 0, meaning no icon.
        if (type == 1) {
            return R.drawable.pay_water;
        } else if (type == 2) {
            return R.drawable.pay_electricity;
        } else if (type == 3) {
            return R.drawable.pay_gas;
        } else if (type == 4) {
            // TextUtils.equals is null-safe, so a missing operator falls through to the last icon.
            if (TextUtils.equals(Operator, "cmcc")) {
                return R.drawable.ic_comm_pay_yd;
            } else if (TextUtils.equals(Operator, "unicom")) {
                return R.drawable.ic_comm_pay_lt;
            }
            // Any phone order whose operator is neither "cmcc" nor "unicom", null included, gets
            // this icon.
            return R.drawable.ic_comm_pay_dx;
        }
        return 0;
    }

    /**
     * 支付渠道的图标，余额支付没有图标（0）
     */
    public int getResourceIdByZhiFu() {
        // Channels 1–3 map to their icons; any other value, such as a balance payment, returns 0
        // and callers show no icon.
        switch (ThirdChannel) {
            case 1:
                return R.drawable.ic_pay_channel_alipay;
            case 2:
                return R.drawable.ic_pay_channel_weixin;
            case 3:
                return R.drawable.ic_pay_channel_upay;
            default:
                return 0;
        }
    }

    public String getPayStatusName() {
        int id;
        // Status 1 and any unknown code fall into the default branch, so an unexpected value reads
        // as a failure rather than as success.
        switch (Status) {
            case 0:
                id = R.string.paying_status;
                break;
            case 2:
                id = R.string.pay_cancel;
                break;
            case 3:
                id = R.string.pay_succ;
                break;
            default:
                id = R.string.pay_fair;
                break;
        }
        // Resolves the label through the app-wide context, so this works without a Context
        // argument but only after DebugHelper has one.
        return DebugHelper.getAppContext().getResources().getString(id);
    }

    /**
     * 待支付的订单突出显示，其他状态为灰色
     */
    public int getStateColor() {
        // Pending orders (Status 0) get the first colour; all other statuses share the grey.
        return Status == 0 ? Color.parseColor("#f6a623") : Color.parseColor("#999999");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly, field by field; ext is written as
        // a typed list of ExtBean.
        dest.writeString(this.OrderNo);
        dest.writeString(this.BillNo);
        dest.writeString(this.BillKey);
        dest.writeInt(this.type);
        dest.writeString(this.companyName);
        dest.writeString(this.Operator);
        dest.writeDouble(this.Amount);
        dest.writeDouble(this.CouponAmount);
        dest.writeString(this.CouponId);
        dest.writeDouble(this.BalanceAmount);
        dest.writeInt(this.ThirdChannel);
        dest.writeInt(this.Status);
        dest.writeString(this.CreateTime);
        dest.writeTypedList(this.ext);
        dest.writeString(this.invoiceNotice);
    }

    /**
     * Reads back in the same order writeToParcel uses; createTypedArrayList uses ExtBean.CREATOR
     * to rebuild the ext rows.
     */
    protected OrderDetailBean(Parcel in) {
        this.OrderNo = in.readString();
        this.BillNo = in.readString();
        this.BillKey = in.readString();
        this.type = in.readInt();
        this.companyName = in.readString();
        this.Operator = in.readString();
        this.Amount = in.readDouble();
        this.CouponAmount = in.readDouble();
        this.CouponId = in.readString();
        this.BalanceAmount = in.readDouble();
        this.ThirdChannel = in.readInt();
        this.Status = in.readInt();
        this.CreateTime = in.readString();
        this.ext = in.createTypedArrayList(ExtBean.CREATOR);
        this.invoiceNotice = in.readString();
    }

    public static final Parcelable.Creator<OrderDetailBean> CREATOR = new Parcelable.Creator<OrderDetailBean>() {
        @Override
        public OrderDetailBean createFromParcel(Parcel source) {
            return new OrderDetailBean(source);
        }

        @Override
        public OrderDetailBean[] newArray(int size) {
            return new OrderDetailBean[size];
        }
    };
}
