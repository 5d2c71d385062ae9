/*
 * Describes one payable item: a city, a utility company and a type code, together with the scan
 * regex, the notices and the account and bill details that are set after parsing. The JSON-named
 * fields come from Gson, and the fields without SerializedName are matched by their own names. It
 * extends PickerItem and implements Displayable, so a picker can list it and show its companyName.
 * Each of the 27 fields declared here is written to the Parcel in one fixed order. The Parcel
 * constructor reads them in that same order, so adding or moving a field means editing both places
 * at the same position.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.community.bean.Displayable;
import com.dorsario.component.pickerview.model.PickerItem;

public class PayProjectsBean extends PickerItem implements Parcelable, Displayable {
    /**
     * 水电气
     */
    public static final int LIFE_PAY_WATER    = 1;
    public static final int LIFE_PAY_ELECTRIC = 2;
    public static final int LIFE_PAY_GAS      = 3;
    /**
     * 城市名
     */
    @SerializedName("Name")
    public String cityName;
    /**
     * 城市ID
     */
    @SerializedName("CityId")
    public String cityId;
    /**
     * 城市拼音code
     */
    @SerializedName("LifeCode")
    public String lifeCode;
    /**
     * 缴费项目名称
     */
    @SerializedName("payProjectName")
    public String payProjectName;
    /**
     * 缴费项目
     */
    @SerializedName("payProjectId")
    public String payProjectId;
    /**
     * 付费商户/公司id
     */
    @SerializedName("CompanyId")
    public String companyId;
    /**
     * 付费商户/公司
     */
    @SerializedName("CompanyName")
    public String companyName;
    /**
     * 类型：1：水，2：电，3：气
     */
    @SerializedName("Type")
    public int type;
    /**
     * 是否扫描：Y：是，N：不
     */
    @SerializedName("IsScan")
    public String isScan;
    /**
     * 起始时间
     */
    @SerializedName("TradeStart")
    public int tradeStart;
    /**
     * 结束时间
     */
    @SerializedName("TradeEnd")
    public int tradeEnd;
    /**
     * 是否按月查询，0：不是，1：是
     */
    @SerializedName("QueryByMonth")
    public int queryByMonth;
    /**
     * 扫描正则
     */
    @SerializedName("Regex")
    public RegexBean regex;
    /**
     * 发票说明
     */
    @SerializedName("InvoiceNotice")
    public String invoiceNotice;
    /**
     * 账户号说明
     */
    @SerializedName("BillKeyNotice")
    public String billKeyNotice;
    /**
     * 缴费账户
     */
    public String account;
    /**
     * 账期
     */
    public String accountPeriod;
    /**
     * 账户名
     */
    public String accountName;
    /**
     * 账户余额
     */
    public double balance;
    /**
     * 账单金额
     */
    public double paymentMoney;
    /**
     * 合同/客户编号
     */
    public String contractNo;
    /**
     * 缴费日期
     */
    public String paymentDay;
    /**
     * 缴费项编号
     */
    public String productId;
    /**
     * 缴费描述
     */
    public String productName;
    /**
     * 缴费户号
     */
    public String billKey;
    /**
     * 缴费项资源
     */
    public int     iconId;
    /**
     * 是否从充值选择的城市列表跳转
     */
    public boolean fromNotSupport;

    public PayProjectsBean() {
    }

    /**
     * The picker shows the company name. If the JSON carried no CompanyName, this returns null.
     */
    @Override
    public String showContent() {
        return companyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cityName);
        dest.writeString(this.cityId);
        dest.writeString(this.lifeCode);
        dest.writeString(this.payProjectName);
        dest.writeString(this.payProjectId);
        dest.writeString(this.companyId);
        dest.writeString(this.companyName);
        dest.writeInt(this.type);
        dest.writeString(this.isScan);
        dest.writeInt(this.tradeStart);
        dest.writeInt(this.tradeEnd);
        dest.writeInt(this.queryByMonth);
        // writeParcelable records the class name before the contents. A null regex writes a null
        // marker, and readParcelable then returns null. The matching read passes RegexBean's class
        // loader so the class can be resolved.
        dest.writeParcelable(this.regex, flags);
        dest.writeString(this.invoiceNotice);
        dest.writeString(this.billKeyNotice);
        dest.writeString(this.account);
        dest.writeString(this.accountPeriod);
        dest.writeString(this.accountName);
        dest.writeDouble(this.balance);
        dest.writeDouble(this.paymentMoney);
        dest.writeString(this.contractNo);
        dest.writeString(this.paymentDay);
        dest.writeString(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.billKey);
        dest.writeInt(this.iconId);
        // Parcel has no boolean write here, so the flag is stored as byte 1 or 0 and read back as
        // true for any nonzero byte.
        dest.writeByte(this.fromNotSupport ? (byte) 1 : (byte) 0);
    }

    /**
     * This must read each field in the order writeToParcel wrote it. The doubles balance and
     * paymentMoney, and the ints, must keep their positions, or every later string shifts.
     */
    protected PayProjectsBean(Parcel in) {
        this.cityName = in.readString();
        this.cityId = in.readString();
        this.lifeCode = in.readString();
        this.payProjectName = in.readString();
        this.payProjectId = in.readString();
        this.companyId = in.readString();
        this.companyName = in.readString();
        this.type = in.readInt();
        this.isScan = in.readString();
        this.tradeStart = in.readInt();
        this.tradeEnd = in.readInt();
        this.queryByMonth = in.readInt();
        this.regex = in.readParcelable(RegexBean.class.getClassLoader());
        this.invoiceNotice = in.readString();
        this.billKeyNotice = in.readString();
        this.account = in.readString();
        this.accountPeriod = in.readString();
        this.accountName = in.readString();
        this.balance = in.readDouble();
        this.paymentMoney = in.readDouble();
        this.contractNo = in.readString();
        this.paymentDay = in.readString();
        this.productId = in.readString();
        this.productName = in.readString();
        this.billKey = in.readString();
        this.iconId = in.readInt();
        this.fromNotSupport = in.readByte() != 0;
    }

    public static final Creator<PayProjectsBean> CREATOR = new Creator<PayProjectsBean>() {
        @Override
        public PayProjectsBean createFromParcel(Parcel source) {
            return new PayProjectsBean(source);
        }

        @Override
        public PayProjectsBean[] newArray(int size) {
            return new PayProjectsBean[size];
        }
    };
}
