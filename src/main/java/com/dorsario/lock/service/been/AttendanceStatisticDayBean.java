/*
 * Holds one record entry and its related application entries as a tree of Android Parcelable
 * beans, so the whole tree can be passed through a Parcel. The outer bean holds a RecordBean of
 * flat strings and an ApplyInfoBean, which in turn holds a WorkStartBean and a WorkEndBean with
 * identical string fields. Writing starts at the outer writeToParcel, which hands each nested bean
 * to Parcel.writeParcelable; that call invokes the bean's own writeToParcel, down to the string
 * leaves. Reading goes back through each CREATOR into a protected constructor that must consume
 * values in exactly the order they were written. String getters replace null with a default, while
 * bean getters return null as stored.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Either nested bean may be null, because the setters accept null and readParcelable returns null
 * where writeParcelable wrote a null.
 */
public class AttendanceStatisticDayBean implements Parcelable {

    /**
     * Reads Record first and then ApplyInfo, mirroring writeToParcel. Each read passes the nested
     * class's loader so the Parcel can resolve that class and find its CREATOR. This is the only
     * constructor, so outside this package and its subclasses an instance can only come from
     * CREATOR.
     */
    protected AttendanceStatisticDayBean(Parcel in) {
        Record = in.readParcelable(RecordBean.class.getClassLoader());
        ApplyInfo = in.readParcelable(ApplyInfoBean.class.getClassLoader());
    }

    /**
     * The Parcel framework finds this field by reflection, so it must stay public, static and
     * named CREATOR. createFromParcel delegates to the constructor, and newArray only allocates an
     * array of nulls of the requested size, as used when a typed array is read back.
     */
    public static final Creator<AttendanceStatisticDayBean> CREATOR = new Creator<AttendanceStatisticDayBean>() {
        @Override
        public AttendanceStatisticDayBean createFromParcel(Parcel in) {
            return new AttendanceStatisticDayBean(in);
        }

        @Override
        public AttendanceStatisticDayBean[] newArray(int size) {
            return new AttendanceStatisticDayBean[size];
        }
    };

    /**
     * getRecord returns this as is, so unlike the string getters of the nested beans, callers must
     * handle null here themselves.
     */
    private RecordBean Record;

    private ApplyInfoBean ApplyInfo;

    public RecordBean getRecord() {
        return Record;
    }

    public void setRecord(RecordBean Record) {
        this.Record = Record;
    }

    public ApplyInfoBean getApplyInfo() {
        return ApplyInfo;
    }

    public void setApplyInfo(ApplyInfoBean ApplyInfo) {
        this.ApplyInfo = ApplyInfo;
    }

    /**
     * Zero means no special contents such as file descriptors; every field in the tree is a string
     * or a nested Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable stores the bean's class name before calling its writeToParcel, and it passes
     * the flags i on unchanged. A null bean is written as a null marker, and the constructor then
     * reads it back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(Record, i);
        parcel.writeParcelable(ApplyInfo, i);
    }


    /**
     * Twenty string fields stored exactly as given. The getters present null as "" (or "0" for
     * SignTimes), so reading through them never yields null, while the Parcel still carries the
     * null.
     */
    public static class RecordBean implements Parcelable {
        /**
         * A Parcel stores values by position with no field names. Inserting, removing or
         * reordering a read here without the same change in writeToParcel shifts every later value
         * into the wrong field. A null written by writeString reads back as null, so unset fields
         * stay unset across a round trip.
         */
        protected RecordBean(Parcel in) {
            Id = in.readString();
            StaffId = in.readString();
            CheckInTime = in.readString();
            CheckOutTime = in.readString();
            CheckInIp = in.readString();
            CheckOutIp = in.readString();
            CheckInWay = in.readString();
            CheckOutWay = in.readString();
            CheckInAddress = in.readString();
            CheckOutAddress = in.readString();
            Date = in.readString();
            CheckInStatus = in.readString();
            CheckOutStatus = in.readString();
            IsDelete = in.readString();
            UpdateTime = in.readString();
            CreateTime = in.readString();
            WorkStart = in.readString();
            WorkEnd = in.readString();
            SignTimes = in.readString();
            WorkHours = in.readString();
        }

        /**
         * Lets writeParcelable and readParcelable in the outer bean rebuild this type; it follows
         * the same pattern as the outer CREATOR.
         */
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

        /**
         * Every string getter in this class maps a stored null to "", so callers cannot tell an
         * absent value from one that was set to an empty string. Only getSignTimes uses a
         * different default.
         */
        public String getId() {
            return Id == null ? "" : Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getStaffId() {
            return StaffId == null ? "" : StaffId;
        }

        public void setStaffId(String StaffId) {
            this.StaffId = StaffId;
        }

        public String getCheckInTime() {
            return CheckInTime == null ? "" : CheckInTime;
        }

        public void setCheckInTime(String CheckInTime) {
            this.CheckInTime = CheckInTime;
        }

        public String getCheckOutTime() {
            return CheckOutTime == null ? "" : CheckOutTime;
        }

        public void setCheckOutTime(String CheckOutTime) {
            this.CheckOutTime = CheckOutTime;
        }

        public String getCheckInIp() {
            return CheckInIp == null ? "" : CheckInIp;
        }

        public void setCheckInIp(String CheckInIp) {
            this.CheckInIp = CheckInIp;
        }

        public String getCheckOutIp() {
            return CheckOutIp == null ? "" : CheckOutIp;
        }

        public void setCheckOutIp(String CheckOutIp) {
            this.CheckOutIp = CheckOutIp;
        }

        public String getCheckInWay() {
            return CheckInWay == null ? "" : CheckInWay;
        }

        public void setCheckInWay(String CheckInWay) {
            this.CheckInWay = CheckInWay;
        }

        public String getCheckOutWay() {
            return CheckOutWay == null ? "" : CheckOutWay;
        }

        public void setCheckOutWay(String CheckOutWay) {
            this.CheckOutWay = CheckOutWay;
        }

        public String getCheckInAddress() {
            return CheckInAddress == null ? "" : CheckInAddress;
        }

        public void setCheckInAddress(String CheckInAddress) {
            this.CheckInAddress = CheckInAddress;
        }

        public String getCheckOutAddress() {
            return CheckOutAddress == null ? "" : CheckOutAddress;
        }

        public void setCheckOutAddress(String CheckOutAddress) {
            this.CheckOutAddress = CheckOutAddress;
        }

        public String getDate() {
            return Date == null ? "" : Date;
        }

        public void setDate(String Date) {
            this.Date = Date;
        }

        public String getCheckInStatus() {
            return CheckInStatus == null ? "" : CheckInStatus;
        }

        public void setCheckInStatus(String CheckInStatus) {
            this.CheckInStatus = CheckInStatus;
        }

        public String getCheckOutStatus() {
            return CheckOutStatus == null ? "" : CheckOutStatus;
        }

        public void setCheckOutStatus(String CheckOutStatus) {
            this.CheckOutStatus = CheckOutStatus;
        }

        public String getIsDelete() {
            return IsDelete == null ? "" : IsDelete;
        }

        public void setIsDelete(String IsDelete) {
            this.IsDelete = IsDelete;
        }

        public String getUpdateTime() {
            return UpdateTime == null ? "" : UpdateTime;
        }

        public void setUpdateTime(String UpdateTime) {
            this.UpdateTime = UpdateTime;
        }

        public String getCreateTime() {
            return CreateTime == null ? "" : CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getWorkStart() {
            return WorkStart == null ? "" : WorkStart;
        }

        public void setWorkStart(String WorkStart) {
            this.WorkStart = WorkStart;
        }

        public String getWorkEnd() {
            return WorkEnd == null ? "" : WorkEnd;
        }

        public void setWorkEnd(String WorkEnd) {
            this.WorkEnd = WorkEnd;
        }

        /**
         * This is the one getter that defaults to "0" instead of "". A caller passing the result
         * to Integer.parseInt then gets 0 when the field is unset, rather than the
         * NumberFormatException that parsing "" would throw.
         */
        public String getSignTimes() {
            return SignTimes == null ? "0" : SignTimes;
        }

        public void setSignTimes(String SignTimes) {
            this.SignTimes = SignTimes;
        }

        public String getWorkHours() {
            return WorkHours == null ? "" : WorkHours;
        }

        public void setWorkHours(String WorkHours) {
            this.WorkHours = WorkHours;
        }

        /**
         * Stored raw: the setters and the Parcel constructor keep null as null, and writeToParcel
         * writes the raw value, not the getter's default.
         */
        private String Id;
        private String StaffId;
        private String CheckInTime;
        private String CheckOutTime;
        private String CheckInIp;
        private String CheckOutIp;
        private String CheckInWay;
        private String CheckOutWay;
        private String CheckInAddress;
        private String CheckOutAddress;
        private String Date;
        private String CheckInStatus;
        private String CheckOutStatus;
        private String IsDelete;
        private String UpdateTime;
        private String CreateTime;
        private String WorkStart;
        private String WorkEnd;
        private String SignTimes;
        private String WorkHours;

        /**
         * Zero, because only strings are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(Id);
            parcel.writeString(StaffId);
            parcel.writeString(CheckInTime);
            parcel.writeString(CheckOutTime);
            parcel.writeString(CheckInIp);
            parcel.writeString(CheckOutIp);
            parcel.writeString(CheckInWay);
            parcel.writeString(CheckOutWay);
            parcel.writeString(CheckInAddress);
            parcel.writeString(CheckOutAddress);
            parcel.writeString(Date);
            parcel.writeString(CheckInStatus);
            parcel.writeString(CheckOutStatus);
            parcel.writeString(IsDelete);
            parcel.writeString(UpdateTime);
            parcel.writeString(CreateTime);
            parcel.writeString(WorkStart);
            parcel.writeString(WorkEnd);
            parcel.writeString(SignTimes);
            parcel.writeString(WorkHours);
        }
    }

    /**
     * Pairs a WorkStartBean with a WorkEndBean and parcels them the same way the outer bean
     * parcels its two children. Either side may be null.
     */
    public static class ApplyInfoBean implements Parcelable {
        /**
         * Reads WorkStart before WorkEnd, matching writeToParcel. Each uses its own class loader
         * so the correct CREATOR is found.
         */
        protected ApplyInfoBean(Parcel in) {
            WorkStart = in.readParcelable(WorkStartBean.class.getClassLoader());
            WorkEnd = in.readParcelable(WorkEndBean.class.getClassLoader());
        }

        /**
         * Used by the outer bean's readParcelable call for ApplyInfo; newArray only sizes an empty
         * array.
         */
        public static final Creator<ApplyInfoBean> CREATOR = new Creator<ApplyInfoBean>() {
            @Override
            public ApplyInfoBean createFromParcel(Parcel in) {
                return new ApplyInfoBean(in);
            }

            @Override
            public ApplyInfoBean[] newArray(int size) {
                return new ApplyInfoBean[size];
            }
        };

        /**
         * Like the outer bean's getters, the two bean getters here return null unchanged. Code
         * that reads the nested strings through this bean must check for null first.
         */
        public WorkStartBean getWorkStart() {
            return WorkStart;
        }

        public void setWorkStart(WorkStartBean WorkStart) {
            this.WorkStart = WorkStart;
        }

        public WorkEndBean getWorkEnd() {
            return WorkEnd;
        }

        public void setWorkEnd(WorkEndBean WorkEnd) {
            this.WorkEnd = WorkEnd;
        }

        private WorkStartBean WorkStart;
        private WorkEndBean WorkEnd;

        /**
         * Zero, because neither child writes file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeParcelable(WorkStart, i);
            parcel.writeParcelable(WorkEnd, i);
        }

        /**
         * Ten string fields. Each getter maps null to "", and the raw values, nulls included, go
         * through the Parcel unchanged.
         */
        public static class WorkStartBean implements Parcelable {
            /**
             * Reads all ten strings in the exact order writeToParcel writes them, from Id through
             * AuditStatus. Changing one side without the other misassigns every later field.
             */
            protected WorkStartBean(Parcel in) {
                Id = in.readString();
                StaffId = in.readString();
                Date = in.readString();
                ApplyTime = in.readString();
                ApplyType = in.readString();
                Reason = in.readString();
                Explain = in.readString();
                WorkType = in.readString();
                WorkTime = in.readString();
                AuditStatus = in.readString();
            }

            /**
             * Found by readParcelable in ApplyInfoBean's constructor through the class loader
             * passed there.
             */
            public static final Creator<WorkStartBean> CREATOR = new Creator<WorkStartBean>() {
                @Override
                public WorkStartBean createFromParcel(Parcel in) {
                    return new WorkStartBean(in);
                }

                @Override
                public WorkStartBean[] newArray(int size) {
                    return new WorkStartBean[size];
                }
            };

            /**
             * Every getter in this class follows this pattern: a stored null is shown as "", with
             * no exception among the ten fields.
             */
            public String getId() {
                return Id == null ? "" : Id;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getStaffId() {
                return StaffId == null ? "" : StaffId;
            }

            public void setStaffId(String StaffId) {
                this.StaffId = StaffId;
            }

            public String getDate() {
                return Date == null ? "" : Date;
            }

            public void setDate(String Date) {
                this.Date = Date;
            }

            public String getApplyTime() {
                return ApplyTime == null ? "" : ApplyTime;
            }

            public void setApplyTime(String ApplyTime) {
                this.ApplyTime = ApplyTime;
            }

            public String getApplyType() {
                return ApplyType == null ? "" : ApplyType;
            }

            public void setApplyType(String ApplyType) {
                this.ApplyType = ApplyType;
            }

            public String getReason() {
                return Reason == null ? "" : Reason;
            }

            public void setReason(String Reason) {
                this.Reason = Reason;
            }

            public String getExplain() {
                return Explain == null ? "" : Explain;
            }

            public void setExplain(String Explain) {
                this.Explain = Explain;
            }

            public String getWorkType() {
                return WorkType == null ? "" : WorkType;
            }

            public void setWorkType(String WorkType) {
                this.WorkType = WorkType;
            }

            public String getWorkTime() {
                return WorkTime == null ? "" : WorkTime;
            }

            public void setWorkTime(String WorkTime) {
                this.WorkTime = WorkTime;
            }

            public String getAuditStatus() {
                return AuditStatus == null ? "" : AuditStatus;
            }

            public void setAuditStatus(String AuditStatus) {
                this.AuditStatus = AuditStatus;
            }

            /**
             * Raw storage written by writeToParcel; the getters' "" default never reaches the
             * Parcel.
             */
            private String Id;
            private String StaffId;
            private String Date;
            private String ApplyTime;
            private String ApplyType;
            private String Reason;
            private String Explain;
            private String WorkType;
            private String WorkTime;
            private String AuditStatus;

            /**
             * Zero: only strings are written.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(Id);
                parcel.writeString(StaffId);
                parcel.writeString(Date);
                parcel.writeString(ApplyTime);
                parcel.writeString(ApplyType);
                parcel.writeString(Reason);
                parcel.writeString(Explain);
                parcel.writeString(WorkType);
                parcel.writeString(WorkTime);
                parcel.writeString(AuditStatus);
            }
        }

        /**
         * Field layout, getters and parcel order are identical to WorkStartBean, but it is a
         * separate class with its own CREATOR. A change to one of the two is not picked up by the
         * other and must be repeated there.
         */
        public static class WorkEndBean implements Parcelable {
            /**
             * Reads the same ten strings in the same order as WorkStartBean. The order still has
             * to match this class's own writeToParcel, since each class is written and read
             * independently.
             */
            protected WorkEndBean(Parcel in) {
                Id = in.readString();
                StaffId = in.readString();
                Date = in.readString();
                ApplyTime = in.readString();
                ApplyType = in.readString();
                Reason = in.readString();
                Explain = in.readString();
                WorkType = in.readString();
                WorkTime = in.readString();
                AuditStatus = in.readString();
            }

            /**
             * Rebuilds WorkEnd when ApplyInfoBean reads it. As elsewhere, newArray only allocates
             * an array of nulls.
             */
            public static final Creator<WorkEndBean> CREATOR = new Creator<WorkEndBean>() {
                @Override
                public WorkEndBean createFromParcel(Parcel in) {
                    return new WorkEndBean(in);
                }

                @Override
                public WorkEndBean[] newArray(int size) {
                    return new WorkEndBean[size];
                }
            };

            /**
             * As in WorkStartBean, each getter here turns a stored null into "", so reading
             * through the getters never yields null.
             */
            public String getId() {
                return Id == null ? "" : Id;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getStaffId() {
                return StaffId == null ? "" : StaffId;
            }

            public void setStaffId(String StaffId) {
                this.StaffId = StaffId;
            }

            public String getDate() {
                return Date == null ? "" : Date;
            }

            public void setDate(String Date) {
                this.Date = Date;
            }

            public String getApplyTime() {
                return ApplyTime == null ? "" : ApplyTime;
            }

            public void setApplyTime(String ApplyTime) {
                this.ApplyTime = ApplyTime;
            }

            public String getApplyType() {
                return ApplyType == null ? "" : ApplyType;
            }

            public void setApplyType(String ApplyType) {
                this.ApplyType = ApplyType;
            }

            public String getReason() {
                return Reason == null ? "" : Reason;
            }

            public void setReason(String Reason) {
                this.Reason = Reason;
            }

            public String getExplain() {
                return Explain == null ? "" : Explain;
            }

            public void setExplain(String Explain) {
                this.Explain = Explain;
            }

            public String getWorkType() {
                return WorkType == null ? "" : WorkType;
            }

            public void setWorkType(String WorkType) {
                this.WorkType = WorkType;
            }

            public String getWorkTime() {
                return WorkTime == null ? "" : WorkTime;
            }

            public void setWorkTime(String WorkTime) {
                this.WorkTime = WorkTime;
            }

            public String getAuditStatus() {
                return AuditStatus == null ? "" : AuditStatus;
            }

            public void setAuditStatus(String AuditStatus) {
                this.AuditStatus = AuditStatus;
            }

            /**
             * Kept raw. setX(null) followed by a round trip through a Parcel still leaves null
             * here, and only the getters hide it.
             */
            private String Id;
            private String StaffId;
            private String Date;
            private String ApplyTime;
            private String ApplyType;
            private String Reason;
            private String Explain;
            private String WorkType;
            private String WorkTime;
            private String AuditStatus;

            /**
             * Zero, because the fields are plain strings.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(Id);
                parcel.writeString(StaffId);
                parcel.writeString(Date);
                parcel.writeString(ApplyTime);
                parcel.writeString(ApplyType);
                parcel.writeString(Reason);
                parcel.writeString(Explain);
                parcel.writeString(WorkType);
                parcel.writeString(WorkTime);
                parcel.writeString(AuditStatus);
            }
        }
    }
}
