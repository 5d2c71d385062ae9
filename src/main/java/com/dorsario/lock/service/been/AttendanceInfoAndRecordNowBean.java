/*
 * Holds one attendance group's settings, the user's current attendance record and any makeup
 * applications, and passes them between Android components as a tree of Parcelable beans. Gson
 * @SerializedName keys connect the fields to JSON. The outer bean owns three children.
 * GroupInfoBean in turn owns base info, one schedule and an address list, and ApplyInfoBean owns a
 * start and an end application. Each writeToParcel writes its fields in a fixed order, and the
 * matching Parcel constructor reads them back in exactly that order, recursing through
 * writeParcelable and readParcelable. Every leaf value stays a String, and nothing here parses or
 * checks it.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// 考勤组的详细信息  （考勤基本信息/考勤时段/考勤地址）  & 用户的当前考勤信息（当前用户的考勤记录信息）
public class AttendanceInfoAndRecordNowBean implements Parcelable{

    @SerializedName("GroupInfo")
    private GroupInfoBean groupInfo;
    @SerializedName("Record")
    private RecordBean record;
    @SerializedName("ApplyInfo")
    private ApplyInfoBean applyInfoBean;

    /**
     * Rebuilds the tree in the order writeToParcel wrote it: group, then record, then application.
     * Each readParcelable gets the nested class's loader so the framework can resolve that class
     * and its CREATOR. A child written as null comes back as null, so any getter here may return
     * null after a round trip.
     */
    public AttendanceInfoAndRecordNowBean(Parcel in) {
        groupInfo = in.readParcelable(GroupInfoBean.class.getClassLoader());
        record = in.readParcelable(RecordBean.class.getClassLoader());
        applyInfoBean = in.readParcelable(ApplyInfoBean.class.getClassLoader());
    }

    /**
     * The framework finds this by reflection on a public static field named exactly CREATOR, so
     * that name and modifier must stay. The Creator is raw, so its interface methods return Object
     * and only forward to the typed helpers above them. The assignment to
     * Creator<AttendanceInfoAndRecordNowBean> is an unchecked conversion.
     */
    public static final Creator<AttendanceInfoAndRecordNowBean> CREATOR = new Creator() {
        public AttendanceInfoAndRecordNowBean createAttendanceInfoAndRecordNowBean(Parcel in) {
            return new AttendanceInfoAndRecordNowBean(in);
        }

        public AttendanceInfoAndRecordNowBean[] newAttendanceInfoAndRecordNowBeanArray(int size) {
            return new AttendanceInfoAndRecordNowBean[size];
        }
        // Serves the framework's request for a typed array. For example, newArray(3) yields an
        // AttendanceInfoAndRecordNowBean[3] whose three slots are null until filled.
        @Override
        public Object[] newArray(int size) {
            return newAttendanceInfoAndRecordNowBeanArray(size);
        }
        // Called when unparcelling a value of this type; it forwards to the Parcel constructor, so
        // all read logic stays in one place.
        @Override
        public Object createFromParcel(Parcel source) {
            return createAttendanceInfoAndRecordNowBean(source);
        }
    };

    public ApplyInfoBean getApplyInfoBean() {
        return applyInfoBean;
    }

    public void setApplyInfoBean(ApplyInfoBean applyInfoBean) {
        this.applyInfoBean = applyInfoBean;
    }

    public GroupInfoBean getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfoBean groupInfo) {
        this.groupInfo = groupInfo;
    }

    /**
     * Null when the JSON had no Record key or when null was parceled, so callers must check before
     * use.
     */
    public RecordBean getRecord() {
        return record;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }


    /**
     * Zero means the parceled data holds no file descriptors. Each nested bean also returns zero,
     * because every level contains only strings, lists and other beans.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three children in the order the Parcel constructor reads them and passes flags
     * down unchanged. writeParcelable stores each child's class name before its contents, or only
     * a null marker when the child is null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(groupInfo,flags);
        dest.writeParcelable(record,flags);
        dest.writeParcelable(applyInfoBean,flags);
    }

    //考勤用户后台自定义补卡时间
    public static class ApplyInfoBean implements Parcelable{

        private WorkStartBean WorkStart;
        private WorkEndBean WorkEnd;

        /**
         * The only constructor takes a Parcel, so there is no no-argument constructor for code to
         * call. It reads start before end, mirroring writeToParcel below.
         */
        protected ApplyInfoBean(Parcel in) {
            WorkStart = in.readParcelable(WorkStartBean.class.getClassLoader());
            WorkEnd = in.readParcelable(WorkEndBean.class.getClassLoader());
        }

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


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Either application may be null, and writeParcelable writes a null marker that
         * readParcelable turns back into null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(WorkStart,flags);
            dest.writeParcelable(WorkEnd,flags);
        }

        /**
         * Same raw-Creator pattern as the outer class: the framework looks up this static CREATOR
         * by name and its methods forward to the typed helpers.
         */
        public static final Parcelable.Creator<ApplyInfoBean> CREATOR = new Parcelable.Creator() {
            public ApplyInfoBean createApplyInfoBean(Parcel in) {
                return new ApplyInfoBean(in);
            }

            public ApplyInfoBean[] newApplyInfoBeanArray(int size) {
                return new ApplyInfoBean[size];
            }
            @Override
            public Object[] newArray(int size) {
                return newApplyInfoBeanArray(size);
            }
            @Override
            public Object createFromParcel(Parcel source) {
                return createApplyInfoBean(source);
            }
        };

        /**
         * One application, held as ten unannotated strings that Gson binds by their capitalised
         * names. WorkEndBean declares the same ten fields in the same order but is a separate
         * class, so a field added to one must be added to the other and to both parcel methods by
         * hand.
         */
        public static class WorkStartBean implements Parcelable{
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
             * Parcel stores values by position, not by name, so this sequence must match
             * writeToParcel exactly. Swapping two reads would, for example, put the Reason text
             * into ApplyType with no error.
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

            public String getId() {
                return Id;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getStaffId() {
                return StaffId;
            }

            public void setStaffId(String StaffId) {
                this.StaffId = StaffId;
            }

            public String getDate() {
                return Date;
            }

            public void setDate(String Date) {
                this.Date = Date;
            }

            public String getApplyTime() {
                return ApplyTime;
            }

            public void setApplyTime(String ApplyTime) {
                this.ApplyTime = ApplyTime;
            }

            public String getApplyType() {
                return ApplyType;
            }

            public void setApplyType(String ApplyType) {
                this.ApplyType = ApplyType;
            }

            public String getReason() {
                return Reason;
            }

            public void setReason(String Reason) {
                this.Reason = Reason;
            }

            public String getExplain() {
                return Explain;
            }

            public void setExplain(String Explain) {
                this.Explain = Explain;
            }

            public String getWorkType() {
                return WorkType;
            }

            public void setWorkType(String WorkType) {
                this.WorkType = WorkType;
            }

            public String getWorkTime() {
                return WorkTime;
            }

            public void setWorkTime(String WorkTime) {
                this.WorkTime = WorkTime;
            }

            public String getAuditStatus() {
                return AuditStatus;
            }

            public void setAuditStatus(String AuditStatus) {
                this.AuditStatus = AuditStatus;
            }
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * writeString accepts null and readString returns it as null, so unset fields come
             * back as null rather than as empty strings.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(Id);
                dest.writeString(StaffId);
                dest.writeString(Date);
                dest.writeString(ApplyTime);
                dest.writeString(ApplyType);
                dest.writeString(Reason);
                dest.writeString(Explain);
                dest.writeString(WorkType);
                dest.writeString(WorkTime);
                dest.writeString(AuditStatus);
            }

            /**
             * Looked up by name when a WorkStartBean is read through readParcelable with this
             * class's loader.
             */
            public static final Parcelable.Creator<WorkStartBean> CREATOR = new Parcelable.Creator() {
                public WorkStartBean createWorkStartBean(Parcel in) {
                    return new WorkStartBean(in);
                }

                public WorkStartBean[] newWorkStartBeanArray(int size) {
                    return new WorkStartBean[size];
                }
                @Override
                public Object[] newArray(int size) {
                    return newWorkStartBeanArray(size);
                }
                @Override
                public Object createFromParcel(Parcel source) {
                    return createWorkStartBean(source);
                }
            };
        }

        /**
         * Same ten-field layout as WorkStartBean and the same name-based Gson binding, kept as its
         * own class so the end slot of ApplyInfoBean has a distinct type.
         */
        public static class WorkEndBean implements Parcelable{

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
             * Reads in the same ten-field order that writeToParcel below writes. Keep all three
             * sequences aligned: this one, the writer, and the one in WorkStartBean if the layouts
             * are meant to stay identical.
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

            public String getId() {
                return Id;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getStaffId() {
                return StaffId;
            }

            public void setStaffId(String StaffId) {
                this.StaffId = StaffId;
            }

            public String getDate() {
                return Date;
            }

            public void setDate(String Date) {
                this.Date = Date;
            }

            public String getApplyTime() {
                return ApplyTime;
            }

            public void setApplyTime(String ApplyTime) {
                this.ApplyTime = ApplyTime;
            }

            public String getApplyType() {
                return ApplyType;
            }

            public void setApplyType(String ApplyType) {
                this.ApplyType = ApplyType;
            }

            public String getReason() {
                return Reason;
            }

            public void setReason(String Reason) {
                this.Reason = Reason;
            }

            public String getExplain() {
                return Explain;
            }

            public void setExplain(String Explain) {
                this.Explain = Explain;
            }

            public String getWorkType() {
                return WorkType;
            }

            public void setWorkType(String WorkType) {
                this.WorkType = WorkType;
            }

            public String getWorkTime() {
                return WorkTime;
            }

            public void setWorkTime(String WorkTime) {
                this.WorkTime = WorkTime;
            }

            public String getAuditStatus() {
                return AuditStatus;
            }

            public void setAuditStatus(String AuditStatus) {
                this.AuditStatus = AuditStatus;
            }



            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Any change to this order needs the same change in the constructor above, or
                // every later field shifts by one slot when read back.
                dest.writeString(Id);
                dest.writeString(StaffId);
                dest.writeString(Date);
                dest.writeString(ApplyTime);
                dest.writeString(ApplyType);
                dest.writeString(Reason);
                dest.writeString(Explain);
                dest.writeString(WorkType);
                dest.writeString(WorkTime);
                dest.writeString(AuditStatus);
            }

            /**
             * The framework resolves this static field by name when unparcelling a WorkEndBean.
             */
            public static final Parcelable.Creator<WorkEndBean> CREATOR = new Parcelable.Creator() {
                public WorkEndBean createWorkEndBean(Parcel in) {
                    return new WorkEndBean(in);
                }

                public WorkEndBean[] newWorkEndBeanArray(int size) {
                    return new WorkEndBean[size];
                }
                @Override
                public Object[] newArray(int size) {
                    return newWorkEndBeanArray(size);
                }
                @Override
                public Object createFromParcel(Parcel source) {
                    return createWorkEndBean(source);
                }
            };
        }
    }


    //组的人员的考勤记录信息
    public static class RecordBean implements Parcelable{
        /**
         * Sixteen string fields, mostly check-in and check-out pairs. Times, statuses, the delete
         * flag and the dates are all text, so any comparison or arithmetic on them must parse
         * first and handle null when a key was missing.
         */
        @SerializedName("Id")
        private String id;
        @SerializedName("StaffId")
        private String staffId;
        @SerializedName("CheckInTime")
        private String checkInTime;
        @SerializedName("CheckOutTime")
        private String checkOutTime;
        @SerializedName("CheckInIp")
        private String checkInIp;
        @SerializedName("CheckOutIp")
        private String checkOutIp;
        @SerializedName("CheckInWay")
        private String checkInWay;
        @SerializedName("CheckOutWay")
        private String checkOutWay;
        @SerializedName("CheckInAddress")
        private String checkInAddress;
        @SerializedName("CheckOutAddress")
        private String checkOutAddress;
        @SerializedName("Date")
        private String date;
        @SerializedName("CheckInStatus")
        private String checkInStatus;
        @SerializedName("CheckOutStatus")
        private String checkOutStatus;
        @SerializedName("IsDelete")
        private String isDelete;
        @SerializedName("UpdateTime")
        private String updateTime;
        @SerializedName("CreateTime")
        private String createTime;

        /**
         * Restores the sixteen strings in the same order writeToParcel writes them at the end of
         * this class. A missing or extra read misaligns every field after it.
         */
        public RecordBean(Parcel in) {
            id = in.readString();
            staffId =in.readString();
            checkInTime =in.readString();
            checkOutTime =in.readString();
            checkInIp = in.readString();
            checkOutIp =in.readString();
            checkInWay =in.readString();
            checkOutWay =in.readString();
            checkInAddress =in.readString();
            checkOutAddress = in.readString();
            date =in.readString();
            checkInStatus =in.readString();
            checkOutStatus =in.readString();
            isDelete =in.readString();
            updateTime =in.readString();
            createTime =in.readString();
        }

        /**
         * Declared before the getters here; its place in the class does not matter, only its name
         * and its static modifier do.
         */
        public static final Creator<RecordBean> CREATOR = new Creator() {
            public RecordBean createRecordBean(Parcel in) {
                return new RecordBean(in);
            }

            public RecordBean[] newRecordBeanArray(int size) {
                return new RecordBean[size];
            }
            @Override
            public Object[] newArray(int size) {
                return newRecordBeanArray(size);
            }
            @Override
            public Object createFromParcel(Parcel source) {
                return createRecordBean(source);
            }
        };

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStaffId() {
            return staffId;
        }

        public void setStaffId(String staffId) {
            this.staffId = staffId;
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

        public String getCheckInIp() {
            return checkInIp;
        }

        public void setCheckInIp(String checkInIp) {
            this.checkInIp = checkInIp;
        }

        public String getCheckOutIp() {
            return checkOutIp;
        }

        public void setCheckOutIp(String checkOutIp) {
            this.checkOutIp = checkOutIp;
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

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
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

        public String getIsDelete() {
            return isDelete;
        }

        public void setIsDelete(String isDelete) {
            this.isDelete = isDelete;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Mirrors the constructor's read order one for one. When adding a field, append it
            // both here and in the constructor at the same position.
            dest.writeString(id);
            dest.writeString(staffId);
            dest.writeString(checkInTime);
            dest.writeString(checkOutTime);
            dest.writeString(checkInIp);
            dest.writeString(checkOutIp);
            dest.writeString(checkInWay);
            dest.writeString(checkOutWay);
            dest.writeString(checkInAddress);
            dest.writeString(checkOutAddress);
            dest.writeString(date);
            dest.writeString(checkInStatus);
            dest.writeString(checkOutStatus);
            dest.writeString(isDelete);
            dest.writeString(updateTime);
            dest.writeString(createTime);
        }
    }

    //考勤组的详细信息：考勤基本信息/考勤时段/考勤地址
    public static class GroupInfoBean implements Parcelable{
        /**
         * Each of the three sub-objects may be absent from the JSON. Gson then leaves the field
         * null, and writeToParcel writes a null marker for it.
         */
        @SerializedName("BaseInfo")
        private BaseInfoBean baseInfo;
        @SerializedName("ScheduleInfo")
        private ScheduleInfoBean scheduleInfo;
        @SerializedName("ModeInfo")
        private ModeInfoBean modeInfo;

        /**
         * Reads base info, then schedule, then mode, each with its own class loader, which is the
         * order writeToParcel writes them.
         */
        protected GroupInfoBean(Parcel in) {
            baseInfo = in.readParcelable(BaseInfoBean.class.getClassLoader());
            scheduleInfo = in.readParcelable(ScheduleInfoBean.class.getClassLoader());
            modeInfo = in.readParcelable(ModeInfoBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Flags pass straight through to the children, and the order here must match the
            // constructor above.
            dest.writeParcelable(baseInfo,flags);
            dest.writeParcelable(scheduleInfo,flags);
            dest.writeParcelable(modeInfo,flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Looked up by name when the outer bean's constructor reads GroupInfoBean through
         * readParcelable.
         */
        public static final Creator<GroupInfoBean> CREATOR = new Creator() {
            public GroupInfoBean createGroupInfoBean(Parcel in) {
                return new GroupInfoBean(in);
            }

            public GroupInfoBean[] newGroupInfoBeanArray(int size) {
                return new GroupInfoBean[size];
            }
            @Override
            public Object[] newArray(int size) {
                return newGroupInfoBeanArray(size);
            }
            @Override
            public Object createFromParcel(Parcel source) {
                return createGroupInfoBean(source);
            }
        };

        public BaseInfoBean getBaseInfo() {
            return baseInfo;
        }

        public void setBaseInfo(BaseInfoBean baseInfo) {
            this.baseInfo = baseInfo;
        }

        public ScheduleInfoBean getScheduleInfo() {
            return scheduleInfo;
        }

        public void setScheduleInfo(ScheduleInfoBean scheduleInfo) {
            this.scheduleInfo = scheduleInfo;
        }

        public ModeInfoBean getModeInfo() {
            return modeInfo;
        }

        public void setModeInfo(ModeInfoBean modeInfo) {
            this.modeInfo = modeInfo;
        }


        //考勤地址
        public static class ModeInfoBean implements Parcelable{

            /**
             * The Address key maps to a JSON array, which Gson turns into a List of AddressBean
             * objects. The field stays null if the key is absent.
             */
            @SerializedName("Address")
            private List<AddressBean> addressBeanList;


            protected ModeInfoBean(Parcel in) {
                // Reads the count that writeTypedList wrote, then builds each element through
                // AddressBean.CREATOR. A list written as null comes back null, and an empty list
                // comes back as an empty ArrayList.
                addressBeanList = in.createTypedArrayList(AddressBean.CREATOR);
            }


            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // writeTypedList writes the size and then each element's fields without class
                // names. That is why the reader must be handed AddressBean.CREATOR directly
                // instead of a class loader.
                dest.writeTypedList(addressBeanList);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Used when GroupInfoBean's constructor reads the mode info back with readParcelable.
             */
            public static final Parcelable.Creator<ModeInfoBean> CREATOR = new Parcelable.Creator() {
                public ModeInfoBean createModeInfoBean(Parcel in) {
                    return new ModeInfoBean(in);
                }

                public ModeInfoBean[] newModeInfoBeanArray(int size) {
                    return new ModeInfoBean[size];
                }
                @Override
                public Object[] newArray(int size) {
                    return newModeInfoBeanArray(size);
                }
                @Override
                public Object createFromParcel(Parcel source) {
                    return createModeInfoBean(source);
                }
            };


            /**
             * Returns the held list itself, not a copy, so changes made through it alter this
             * bean.
             */
            public List<AddressBean> getAddressBeanList() {
                return addressBeanList;
            }

            public void setAddressBeanList(List<AddressBean> addressBeanList) {
                this.addressBeanList = addressBeanList;
            }


            public static class AddressBean implements Parcelable{

                /**
                 * Name, detail, range and both coordinates are kept as text. Any distance or range
                 * check needs the caller to parse them and to allow for null values.
                 */
                @SerializedName("AddressName")
                private String addressName;
                @SerializedName("AddressDetail")
                private String addressDetail;
                @SerializedName("AddressRange")
                private String addressRange;
                @SerializedName("Longitude")
                private String longitude;
                @SerializedName("Latitude")
                private String latitude;

                /**
                 * Public so the CREATOR above can build elements while createTypedArrayList
                 * rebuilds the address list. It reads the five strings in the order writeToParcel
                 * writes them.
                 */
                public AddressBean(Parcel in) {
                    addressName = in.readString();
                    addressDetail = in.readString();
                    addressRange = in.readString();
                    longitude = in.readString();
                    latitude = in.readString();
                }

                /**
                 * Passed explicitly to createTypedArrayList and, like the others, found by name
                 * when read through readParcelable.
                 */
                public static final Creator<AddressBean> CREATOR = new Creator() {
                    public AddressBean createAddressBean(Parcel in) {
                        return new AddressBean(in);
                    }

                    public AddressBean[] newAddressBeanArray(int size) {
                        return new AddressBean[size];
                    }

                    @Override
                    public Object[] newArray(int size) {
                        return newAddressBeanArray(size);
                    }

                    @Override
                    public Object createFromParcel(Parcel source) {
                        return createAddressBean(source);
                    }
                };

                public String getAddressName() {
                    return addressName;
                }

                public void setAddressName(String addressName) {
                    this.addressName = addressName;
                }

                public String getAddressDetail() {
                    return addressDetail;
                }

                public void setAddressDetail(String addressDetail) {
                    this.addressDetail = addressDetail;
                }

                public String getAddressRange() {
                    return addressRange;
                }

                public void setAddressRange(String addressRange) {
                    this.addressRange = addressRange;
                }

                public String getLongitude() {
                    return longitude;
                }

                public void setLongitude(String longitude) {
                    this.longitude = longitude;
                }

                public String getLatitude() {
                    return latitude;
                }

                public void setLatitude(String latitude) {
                    this.latitude = latitude;
                }


                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Order name, detail, range, longitude, latitude must stay identical to the
                    // constructor, or the coordinates could swap without any error.
                    dest.writeString(addressName);
                    dest.writeString(addressDetail);
                    dest.writeString(addressRange);
                    dest.writeString(longitude);
                    dest.writeString(latitude);
                }
            }
        }

        //考勤时段
        public static class ScheduleInfoBean implements Parcelable{

            /**
             * A single schedule object, not a list. Its day and time fields are raw strings in
             * whatever format the JSON carries, and nothing here checks or converts them.
             */
            @SerializedName("ScheduleId")
            private String scheduleId;
            @SerializedName("WeekDay")
            private String weekDay;
            @SerializedName("StartTime")
            private String startTime;
            @SerializedName("EndTime")
            private String endTime;
            @SerializedName("DelayTime")
            private String delayTime;
            @SerializedName("AbsentTime")
            private String absentTime;


            /**
             * Reads the six schedule strings in the same order writeToParcel writes them below.
             */
            public ScheduleInfoBean(Parcel in) {
                scheduleId = in.readString();
                weekDay = in.readString();
                startTime = in.readString();
                endTime = in.readString();
                delayTime = in.readString();
                absentTime = in.readString();
            }

            /**
             * Found by name when GroupInfoBean's constructor reads the schedule with
             * readParcelable.
             */
            public static final Creator<ScheduleInfoBean> CREATOR = new Creator() {
                public ScheduleInfoBean createScheduleInfoBean(Parcel in) {
                    return new ScheduleInfoBean(in);
                }

                public ScheduleInfoBean[] newScheduleInfoBeanArray(int size) {
                    return new ScheduleInfoBean[size];
                }

                @Override
                public Object[] newArray(int size) {
                    return newScheduleInfoBeanArray(size);
                }

                @Override
                public Object createFromParcel(Parcel source) {
                    return createScheduleInfoBean(source);
                }
            };

            public String getScheduleId() {
                return scheduleId;
            }

            public void setScheduleId(String scheduleId) {
                this.scheduleId = scheduleId;
            }

            public String getWeekDay() {
                return weekDay;
            }

            public void setWeekDay(String weekDay) {
                this.weekDay = weekDay;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getDelayTime() {
                return delayTime;
            }

            public void setDelayTime(String delayTime) {
                this.delayTime = delayTime;
            }

            public String getAbsentTime() {
                return absentTime;
            }

            public void setAbsentTime(String absentTime) {
                this.absentTime = absentTime;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Keep this sequence aligned with the constructor. Inserting a field in only one
                // place shifts every later value.
                dest.writeString(scheduleId);
                dest.writeString(weekDay);
                dest.writeString(startTime);
                dest.writeString(endTime);
                dest.writeString(delayTime);
                dest.writeString(absentTime);
            }

        }

        //考勤基本信息
        public static class BaseInfoBean implements Parcelable{


            /**
             * The allow and automatic fields hold flag-like values as strings, so callers must
             * compare them as text and treat null as a separate case.
             */
            @SerializedName("Id")
            private String id;
            @SerializedName("Name")
            private String name;
            @SerializedName("AuditWayId")
            private String auditWayId;
            @SerializedName("AllowRepair")
            private String allowRepair;
            @SerializedName("AllowField")
            private String allowField;
            @SerializedName("AutomaticRest")
            private String automaticRest;


            /**
             * Reads the six strings in the order writeToParcel writes them at the end of this
             * class.
             */
            public BaseInfoBean(Parcel in) {
                id = in.readString();
                name = in.readString();
                auditWayId = in.readString();
                allowRepair = in.readString();
                allowField = in.readString();
                automaticRest = in.readString();
            }

            /**
             * Found by name when GroupInfoBean's constructor reads base info with readParcelable.
             */
            public static final Creator<BaseInfoBean> CREATOR = new Creator() {
                public BaseInfoBean createBaseInfoBean(Parcel in) {
                    return new BaseInfoBean(in);
                }

                public BaseInfoBean[] newBaseInfoBeanArray(int size) {
                    return new BaseInfoBean[size];
                }

                @Override
                public Object[] newArray(int size) {
                    return newBaseInfoBeanArray(size);
                }

                @Override
                public Object createFromParcel(Parcel source) {
                    return createBaseInfoBean(source);
                }
            };

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAuditWayId() {
                return auditWayId;
            }

            public void setAuditWayId(String auditWayId) {
                this.auditWayId = auditWayId;
            }

            public String getAllowRepair() {
                return allowRepair;
            }

            public void setAllowRepair(String allowRepair) {
                this.allowRepair = allowRepair;
            }

            public String getAllowField() {
                return allowField;
            }

            public void setAllowField(String allowField) {
                this.allowField = allowField;
            }

            public String getAutomaticRest() {
                return automaticRest;
            }

            public void setAutomaticRest(String automaticRest) {
                this.automaticRest = automaticRest;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Must match the constructor's order exactly, because Parcel keeps only the
                // sequence and not the field names.
                dest.writeString(id);
                dest.writeString(name);
                dest.writeString(auditWayId);
                dest.writeString(allowRepair);
                dest.writeString(allowField);
                dest.writeString(automaticRest);
            }
        }

    }


}
