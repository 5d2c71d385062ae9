/*
 * Holds one page of repair-audit records from JSON together with its paging data (index, size,
 * first and last page flags, page count, whether records exist, and a total kept as a String), and
 * makes it Parcelable. Gson maps the capitalized JSON keys onto the camelCase fields through
 * @SerializedName, while the nested DataListBean fields carry no annotation. Parceling writes the
 * paging values first and then the record list, with each record writing its ten strings. Each
 * Parcel constructor must read in the same order its writeToParcel writes.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 返回申请补卡信息
 */
public class AttendanceRepairAuditListBean implements Parcelable {
    @SerializedName("PageIndex")
    private int pageIndex;
    @SerializedName("PageSize")
    private int pageSize;
    @SerializedName("IsFirstPage")
    private boolean isFirstPage;
    @SerializedName("IsLastPage")
    private boolean isLastPage;
    @SerializedName("PageTotal")
    private int pageTotal;
    @SerializedName("HasRecords")
    private boolean hasRecords;
    /**
     * Kept as a String, unlike the int paging counts, so it is parceled with writeString and
     * readString and may be null.
     */
    @SerializedName("Total")
    private String total;
    @SerializedName("DataList")
    private List<DataListBean> beanList;

    /**
     * Reads in writeToParcel's order: pageIndex, pageSize, isFirstPage, isLastPage, pageTotal,
     * hasRecords, then total and the list. The booleans travel as single bytes, and any non-zero
     * byte reads back as true.
     */
    public AttendanceRepairAuditListBean(Parcel in) {
        pageIndex = in.readInt();
        pageSize = in.readInt();
        isFirstPage = in.readByte() != 0;
        isLastPage = in.readByte() != 0;
        pageTotal = in.readInt();
        hasRecords = in.readByte() != 0;
        total = in.readString();
        // Returns null if a null list was written, so callers of getBeanList must handle null as
        // well as an empty list.
        beanList = in.createTypedArrayList(DataListBean.CREATOR);
    }

    public static final Creator<AttendanceRepairAuditListBean> CREATOR = new Creator<AttendanceRepairAuditListBean>() {
        @Override
        public AttendanceRepairAuditListBean createFromParcel(Parcel in) {
            return new AttendanceRepairAuditListBean(in);
        }

        @Override
        public AttendanceRepairAuditListBean[] newArray(int size) {
            return new AttendanceRepairAuditListBean[size];
        }
    };

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isIsFirstPage() {
        return isFirstPage;
    }

    public void setIsFirstPage(boolean firstPage) {
        isFirstPage = firstPage;
    }

    public boolean isIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public boolean isHasRecords() {
        return hasRecords;
    }

    public void setHasRecords(boolean hasRecords) {
        this.hasRecords = hasRecords;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<DataListBean> getBeanList() {
        return beanList;
    }

    public void setBeanList(List<DataListBean> beanList) {
        this.beanList = beanList;
    }

    /**
     * Returns 0 because none of the parceled fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageIndex);
        dest.writeInt(pageSize);
        dest.writeByte((byte) (isFirstPage ? 1 : 0));
        dest.writeByte((byte) (isLastPage ? 1 : 0));
        dest.writeInt(pageTotal);
        dest.writeByte((byte) (hasRecords ? 1 : 0));
        dest.writeString(total);
        // Writes the size, or -1 for a null list, and then hands each record to
        // DataListBean.writeToParcel.
        dest.writeTypedList(beanList);
    }

    /**
     * One repair-audit record of ten string fields. Its writeToParcel sits above its constructor,
     * but both use the same order, from RepairAuditId through StaffName.
     */
    public static class DataListBean implements Parcelable {

        private String RepairAuditId;
        private String ApplyId;
        private String StaffId;
        private String ApplyTime;
        private String ApplyType;
        private String Reason;
        private String LeaveType;
        private String Explain;
        private String CreateTime;
        private String StaffName;

        protected DataListBean(Parcel in) {
            RepairAuditId = in.readString();
            ApplyId = in.readString();
            StaffId = in.readString();
            ApplyTime = in.readString();
            ApplyType = in.readString();
            Reason = in.readString();
            LeaveType = in.readString();
            Explain = in.readString();
            CreateTime = in.readString();
            StaffName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(RepairAuditId);
            dest.writeString(ApplyId);
            dest.writeString(StaffId);
            dest.writeString(ApplyTime);
            dest.writeString(ApplyType);
            dest.writeString(Reason);
            dest.writeString(LeaveType);
            dest.writeString(Explain);
            dest.writeString(CreateTime);
            dest.writeString(StaffName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
            @Override
            public DataListBean createFromParcel(Parcel in) {
                return new DataListBean(in);
            }

            @Override
            public DataListBean[] newArray(int size) {
                return new DataListBean[size];
            }
        };

        public String getRepairAuditId() {
            return RepairAuditId;
        }

        public void setRepairAuditId(String repairAuditId) {
            RepairAuditId = repairAuditId;
        }

        /**
         * Returns "0" when ApplyId is null or empty, so "" gives "0". The raw field is what gets
         * parceled, so an empty id still travels as empty.
         */
        public String getApplyId() {
            return TextUtils.isEmpty(ApplyId) ? "0" : ApplyId;
        }

        public void setApplyId(String applyId) {
            ApplyId = applyId;
        }

        /**
         * Unlike getApplyId, this returns the raw value, which may be null.
         */
        public String getStaffId() {
            return StaffId;
        }

        public void setStaffId(String staffId) {
            StaffId = staffId;
        }

        public String getApplyTime() {
            return ApplyTime;
        }

        public void setApplyTime(String applyTime) {
            ApplyTime = applyTime;
        }

        public String getApplyType() {
            return ApplyType;
        }

        public void setApplyType(String applyType) {
            ApplyType = applyType;
        }

        public String getReason() {
            return Reason;
        }

        public void setReason(String reason) {
            Reason = reason;
        }

        public String getLeaveType() {
            return LeaveType;
        }

        public void setLeaveType(String leaveType) {
            LeaveType = leaveType;
        }

        public String getExplain() {
            return Explain;
        }

        public void setExplain(String explain) {
            Explain = explain;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getStaffName() {
            return StaffName;
        }

        public void setStaffName(String staffName) {
            StaffName = staffName;
        }
    }
}
