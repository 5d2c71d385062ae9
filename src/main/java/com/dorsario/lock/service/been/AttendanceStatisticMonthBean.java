/*
 * Gson fills one month of attendance data from JSON through the @SerializedName keys: a block of
 * integer counts, one record of string check-in and check-out details, and a list of per-day
 * entries. Each of the four classes implements Parcelable the same way, writing its fields in a
 * fixed order in writeToParcel and reading them back in that order in a Parcel constructor reached
 * through its static CREATOR. The outer bean hands each nested bean its own writeToParcel and
 * CREATOR, so each class must keep its own write and read order matched. Only the StartMonth and
 * daily-list getters replace null, with "" and an empty list.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable holder for one month of attendance data. The statistics, record, daily list and
 * StartMonth travel through a Parcel.
 */
public class AttendanceStatisticMonthBean implements Parcelable {
    /**
     * Stays null when the JSON has no "Statistics" object, and its getter returns it unguarded,
     * unlike StartMonth and the daily list.
     */
    @SerializedName("Statistics")
    private StatisticsBean statisticsBean;
    /**
     * This field is written last by writeToParcel; when it is null, getStartMonth returns "".
     */
    private String StartMonth;
    @SerializedName("Record")
    private RecordBean recordBean;
    /**
     * Per-day entries; the getter hands back a fresh empty list when this is null, so items added
     * to that returned list are not kept unless it is passed to setMonthlyBeanList.
     */
    @SerializedName("Monthly")
    private List<MonthlyBean> monthlyBeanList;

    /**
     * Reads must follow writeToParcel exactly: statistics, record, the daily list, then the start
     * month. Reordering
     * either side shifts every later value.
     */
    protected AttendanceStatisticMonthBean(Parcel in) {
        // writeParcelable stores the class name before the contents, so a null bean written on the
        // other side comes back here as null rather than failing.
        statisticsBean = in.readParcelable(StatisticsBean.class.getClassLoader());
        recordBean = in.readParcelable(RecordBean.class.getClassLoader());
        // Pairs with writeTypedList: the stream holds a count and then each item without a class
        // name, so MonthlyBean.CREATOR builds each one; a null list, written as count -1, reads
        // back as null.
        monthlyBeanList = in.createTypedArrayList(MonthlyBean.CREATOR);
        // May read null; the field keeps it and only the getter substitutes "".
        StartMonth = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling;
     * createFromParcel just runs the Parcel constructor, so all read logic lives there.
     */
    public static final Creator<AttendanceStatisticMonthBean> CREATOR = new Creator<AttendanceStatisticMonthBean>() {
        @Override
        public AttendanceStatisticMonthBean createFromParcel(Parcel in) {
            return new AttendanceStatisticMonthBean(in);
        }

        @Override
        public AttendanceStatisticMonthBean[] newArray(int size) {
            return new AttendanceStatisticMonthBean[size];
        }
    };

    public StatisticsBean getStatisticsBean() {
        return statisticsBean;
    }

    public void setStatisticsBean(StatisticsBean statisticsBean) {
        this.statisticsBean = statisticsBean;
    }

    public String getStartMonth() {
        return StartMonth == null ? "" : StartMonth;
    }

    public void setStartMonth(String startMonth) {
        StartMonth = startMonth;
    }

    public RecordBean getRecordBean() {
        return recordBean;
    }

    public void setRecordBean(RecordBean recordBean) {
        this.recordBean = recordBean;
    }

    public List<MonthlyBean> getMonthlyBeanList() {
        // A new list is built on each call while the field is null; for example, two calls give
        // two separate empty lists.
        return monthlyBeanList == null ? new ArrayList<MonthlyBean>() : monthlyBeanList;
    }

    public void setMonthlyBeanList(List<MonthlyBean> monthlyBeanList) {
        this.monthlyBeanList = monthlyBeanList;
    }

    @Override
    public int describeContents() {
        // Zero says the contents hold no file descriptors; none of the fields here are
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same flags are passed down to each nested bean's writeToParcel.
        dest.writeParcelable(statisticsBean, flags);
        dest.writeParcelable(recordBean, flags);
        dest.writeTypedList(monthlyBeanList);
        // Written last so it lines up with the final readString in the constructor.
        dest.writeString(StartMonth);
    }

    /**
     * Five integer counters; since they are primitives, a key absent from the JSON leaves its
     * counter at 0, never null.
     */
    public static class StatisticsBean implements Parcelable {
        @SerializedName("AttendanceDay")
        private int attendanceDay;
        @SerializedName("LateDay")
        private int lateDay;
        @SerializedName("LeaveDay")
        private int leaveDay;
        @SerializedName("AbsentDay")
        private int absentDay;
        @SerializedName("AverageHours")
        private int averageHours;


        /**
         * Reads five ints in the exact order writeToParcel writes them; any new counter must be
         * added at the same position in both methods, or every later counter shifts.
         */
        public StatisticsBean(Parcel in) {
            attendanceDay = in.readInt();
            lateDay = in.readInt();
            leaveDay = in.readInt();
            absentDay = in.readInt();
            averageHours = in.readInt();
        }

        public static final Creator<StatisticsBean> CREATOR = new Creator<StatisticsBean>() {
            @Override
            public StatisticsBean createFromParcel(Parcel in) {
                return new StatisticsBean(in);
            }

            @Override
            public StatisticsBean[] newArray(int size) {
                return new StatisticsBean[size];
            }
        };

        public int getAttendanceDay() {
            return attendanceDay;
        }

        public void setAttendanceDay(int attendanceDay) {
            this.attendanceDay = attendanceDay;
        }

        public int getLateDay() {
            return lateDay;
        }

        public void setLateDay(int lateDay) {
            this.lateDay = lateDay;
        }

        public int getLeaveDay() {
            return leaveDay;
        }

        public void setLeaveDay(int leaveDay) {
            this.leaveDay = leaveDay;
        }

        public int getAbsentDay() {
            return absentDay;
        }

        public void setAbsentDay(int absentDay) {
            this.absentDay = absentDay;
        }

        public int getAverageHours() {
            return averageHours;
        }

        public void setAverageHours(int averageHours) {
            this.averageHours = averageHours;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(attendanceDay);
            dest.writeInt(lateDay);
            dest.writeInt(leaveDay);
            dest.writeInt(absentDay);
            dest.writeInt(averageHours);
        }
    }

    /**
     * A single record held as twelve strings, times and hours included, so no parsing or
     * validation happens here and any field may be null.
     */
    public static class RecordBean implements Parcelable {
        @SerializedName("SignTimes")
        private String signTimes;
        @SerializedName("WorkHours")
        private String workHours;
        @SerializedName("WorkStart")
        private String workStart;
        @SerializedName("WorkEnd")
        private String workEnd;
        @SerializedName("CheckInTime")
        private String checkInTime;
        @SerializedName("CheckOutTime")
        private String checkOutTime;
        @SerializedName("CheckInWay")
        private String checkInWay;
        @SerializedName("CheckOutWay")
        private String checkOutWay;
        @SerializedName("CheckInAddress")
        private String checkInAddress;
        @SerializedName("CheckOutAddress")
        private String checkOutAddress;
        @SerializedName("CheckInStatus")
        private String checkInStatus;
        @SerializedName("CheckOutStatus")
        private String checkOutStatus;

        /**
         * Twelve readString calls mirror the twelve writeString calls in writeToParcel one for
         * one; readString returns null where null was written, so missing values survive the round
         * trip.
         */
        protected RecordBean(Parcel in) {
            signTimes = in.readString();
            workHours = in.readString();
            workStart = in.readString();
            workEnd = in.readString();
            checkInTime = in.readString();
            checkOutTime = in.readString();
            checkInWay = in.readString();
            checkOutWay = in.readString();
            checkInAddress = in.readString();
            checkOutAddress = in.readString();
            checkInStatus = in.readString();
            checkOutStatus = in.readString();
        }

        public static final Creator<RecordBean> CREATOR = new Creator<RecordBean>() {
            @Override
            public RecordBean createFromParcel(Parcel in) {
                return new RecordBean(in);
            }

            @Override
            public RecordBean[] newArray(int size) {
                return new RecordBean[size];
            }
        };

        public String getSignTimes() {
            return signTimes;
        }

        public void setSignTimes(String signTimes) {
            this.signTimes = signTimes;
        }

        public String getWorkHours() {
            return workHours;
        }

        public void setWorkHours(String workHours) {
            this.workHours = workHours;
        }

        public String getWorkStart() {
            return workStart;
        }

        public void setWorkStart(String workStart) {
            this.workStart = workStart;
        }

        public String getWorkEnd() {
            return workEnd;
        }

        public void setWorkEnd(String workEnd) {
            this.workEnd = workEnd;
        }

        public String getCheckInTime() {
            return checkInTime;
        }

        public void setCheckInTime(String checkInTime) {
            this.checkInTime = checkInTime;
        }

        public String getCheckOutTime() {
            return checkOutTime;
        }

        public void setCheckOutTime(String checkOutTime) {
            this.checkOutTime = checkOutTime;
        }

        public String getCheckInWay() {
            return checkInWay;
        }

        public void setCheckInWay(String checkInWay) {
            this.checkInWay = checkInWay;
        }

        public String getCheckOutWay() {
            return checkOutWay;
        }

        public void setCheckOutWay(String checkOutWay) {
            this.checkOutWay = checkOutWay;
        }

        public String getCheckInAddress() {
            return checkInAddress;
        }

        public void setCheckInAddress(String checkInAddress) {
            this.checkInAddress = checkInAddress;
        }

        public String getCheckOutAddress() {
            return checkOutAddress;
        }

        public void setCheckOutAddress(String checkOutAddress) {
            this.checkOutAddress = checkOutAddress;
        }

        public String getCheckInStatus() {
            return checkInStatus;
        }

        public void setCheckInStatus(String checkInStatus) {
            this.checkInStatus = checkInStatus;
        }

        public String getCheckOutStatus() {
            return checkOutStatus;
        }

        public void setCheckOutStatus(String checkOutStatus) {
            this.checkOutStatus = checkOutStatus;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Keep this sequence identical to the constructor's reads; swapping two lines would
            // silently swap those two values on the receiving side.
            dest.writeString(signTimes);
            dest.writeString(workHours);
            dest.writeString(workStart);
            dest.writeString(workEnd);
            dest.writeString(checkInTime);
            dest.writeString(checkOutTime);
            dest.writeString(checkInWay);
            dest.writeString(checkOutWay);
            dest.writeString(checkInAddress);
            dest.writeString(checkOutAddress);
            dest.writeString(checkInStatus);
            dest.writeString(checkOutStatus);
        }
    }

    /**
     * One day's entry in the monthly list, with every field, the work-day flag included, kept as a
     * string.
     */
    public static class MonthlyBean implements Parcelable {
        @SerializedName("StaffId")
        private String staffId;
        @SerializedName("IsWorkDay")
        private String isWorkDay;
        @SerializedName("Status")
        private String status;
        @SerializedName("Date")
        private String date;

        /**
         * Reads staffId, isWorkDay, status and date in the order writeToParcel writes them.
         */
        protected MonthlyBean(Parcel in) {
            staffId = in.readString();
            isWorkDay = in.readString();
            status = in.readString();
            date = in.readString();
        }

        public static final Creator<MonthlyBean> CREATOR = new Creator<MonthlyBean>() {
            @Override
            public MonthlyBean createFromParcel(Parcel in) {
                return new MonthlyBean(in);
            }

            @Override
            public MonthlyBean[] newArray(int size) {
                return new MonthlyBean[size];
            }
        };

        public String getStaffId() {
            return staffId;
        }

        public void setStaffId(String staffId) {
            this.staffId = staffId;
        }

        public String getIsWorkDay() {
            return isWorkDay;
        }

        public void setIsWorkDay(String isWorkDay) {
            this.isWorkDay = isWorkDay;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(staffId);
            dest.writeString(isWorkDay);
            dest.writeString(status);
            dest.writeString(date);
        }
    }
}
