/*
 * Models a response that carries a status (error code, message, success flag, refresh time,
 * location) and a list of nodes, each with one last-audit staff entry and a list of staff entries,
 * and lets the whole tree pass through an Android Parcel. Gson fills the fields from JSON, and the
 * IsSuccess key lands in success. Parceling runs top-down: each writeToParcel writes its own
 * fields and hands nested beans to their own writeToParcel, and each Parcel constructor reads them
 * back. Every Parcel constructor must read fields in exactly the order its writeToParcel writes
 * them, because a Parcel holds no field names.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendanceNodeBean implements Parcelable {
    private int ErrorCode;
    private String Message;
    @SerializedName("IsSuccess")
    private boolean success;
    private int RefreshTime;
    private String Location;
    private List<DataBean> Data;

    /**
     * Reads in the same order writeToParcel writes: ErrorCode, Message, RefreshTime, success,
     * Location, Data. Moving a line here without moving its twin there shifts every later read
     * onto the wrong value.
     */
    protected AttendanceNodeBean(Parcel in) {
        ErrorCode = in.readInt();
        Message = in.readString();
        RefreshTime = in.readInt();
        // The flag travels as one byte, and any non-zero byte reads back as true, which matches
        // the 1 or 0 written in writeToParcel.
        success = in.readByte() != 0;
        Location = in.readString();
        // createTypedArrayList builds a new ArrayList through DataBean.CREATOR and returns null
        // when a null list was written, so a null Data stays null after the round trip.
        Data = in.createTypedArrayList(DataBean.CREATOR);
    }

    /**
     * Android finds this static field by name to rebuild the bean from a Parcel, and newArray lets
     * it allocate typed arrays.
     */
    public static final Creator<AttendanceNodeBean> CREATOR = new Creator<AttendanceNodeBean>() {
        @Override
        public AttendanceNodeBean createFromParcel(Parcel in) {
            return new AttendanceNodeBean(in);
        }

        @Override
        public AttendanceNodeBean[] newArray(int size) {
            return new AttendanceNodeBean[size];
        }
    };

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getRefreshTime() {
        return RefreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        RefreshTime = refreshTime;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> data) {
        Data = data;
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
        dest.writeInt(ErrorCode);
        dest.writeString(Message);
        dest.writeInt(RefreshTime);
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(Location);
        // writeTypedList writes the list size, or -1 for a null list, and then each DataBean
        // through its own writeToParcel, which is the layout createTypedArrayList in the
        // constructor expects.
        dest.writeTypedList(Data);
    }

    /**
     * One node with its id, name, last staff entry and staff list; it parcels the same way as the
     * outer bean, with its own mirrored read and write order.
     */
    public static class DataBean implements Parcelable {
        private String NodeId;
        private String NodeName;
        private LastAuditStaffBean LastAuditStaff;
        private List<StaffsBean> Staffs;

        public DataBean(Parcel in) {
            NodeId = in.readString();
            NodeName = in.readString();
            // The read uses this class's ClassLoader so the nested bean class can be resolved.
            // readParcelable returns null when writeParcelable was given null, so a node without a
            // last-audit entry survives the round trip.
            LastAuditStaff = in.readParcelable(LastAuditStaffBean.class.getClassLoader());
            Staffs = in.createTypedArrayList(StaffsBean.CREATOR);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public String getNodeId() {
            // Never returns null or empty, because a missing or empty id becomes "0": NodeId ""
            // gives "0" and "17" gives "17". The field keeps the raw value, so writeToParcel still
            // writes null or empty.
            return TextUtils.isEmpty(NodeId) ? "0" : NodeId;
        }

        public void setNodeId(String nodeId) {
            NodeId = nodeId;
        }

        public String getNodeName() {
            return NodeName;
        }

        public void setNodeName(String nodeName) {
            NodeName = nodeName;
        }

        public LastAuditStaffBean getLastAuditStaff() {
            return LastAuditStaff;
        }

        public void setLastAuditStaff(LastAuditStaffBean lastAuditStaff) {
            LastAuditStaff = lastAuditStaff;
        }

        public List<StaffsBean> getStaffs() {
            return Staffs;
        }

        public void setStaffs(List<StaffsBean> staffs) {
            Staffs = staffs;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(NodeId);
            dest.writeString(NodeName);
            // writeParcelable records the class name before the fields, which lets readParcelable
            // in the constructor pick LastAuditStaffBean.CREATOR, and it passes flags through
            // unchanged.
            dest.writeParcelable(LastAuditStaff, flags);
            dest.writeTypedList(Staffs);
        }

        /**
         * Staff details for the node's last audit. getStaffId falls back to "0" like getNodeId,
         * while the other getters return raw values.
         */
        public static class LastAuditStaffBean implements Parcelable {

            private String StaffId;
            private String StaffName;
            private String WorkPosition;
            private String Avatar;
            private String DepartmentName;

            protected LastAuditStaffBean(Parcel in) {
                StaffId = in.readString();
                StaffName = in.readString();
                WorkPosition = in.readString();
                Avatar = in.readString();
                DepartmentName = in.readString();
            }

            public static final Creator<LastAuditStaffBean> CREATOR = new Creator<LastAuditStaffBean>() {
                @Override
                public LastAuditStaffBean createFromParcel(Parcel in) {
                    return new LastAuditStaffBean(in);
                }

                @Override
                public LastAuditStaffBean[] newArray(int size) {
                    return new LastAuditStaffBean[size];
                }
            };

            public String getAvatar() {
                return Avatar;
            }

            public void setAvatar(String avatar) {
                Avatar = avatar;
            }

            public String getStaffId() {
                return TextUtils.isEmpty(StaffId) ? "0" : StaffId;
            }

            public void setStaffId(String staffId) {
                StaffId = staffId;
            }

            public String getStaffName() {
                return StaffName;
            }

            public void setStaffName(String staffName) {
                StaffName = staffName;
            }

            public String getWorkPosition() {
                return WorkPosition;
            }

            public void setWorkPosition(String workPosition) {
                WorkPosition = workPosition;
            }

            public String getDepartmentName() {
                return DepartmentName;
            }

            public void setDepartmentName(String departmentName) {
                DepartmentName = departmentName;
            }

            /**
             * Checks through the getters, except the staff id, which is read from the field
             * because getStaffId never returns empty.
             */
            public boolean isEmpty() {
                // True only when all five fields are null or empty; a bean with only StaffName "A"
                // set gives false. Testing getStaffId here would always see at least "0", so the
                // result could never be true.
                return TextUtils.isEmpty(getAvatar())
                        && TextUtils.isEmpty(getDepartmentName())
                        && TextUtils.isEmpty(StaffId)
                        && TextUtils.isEmpty(getStaffName())
                        && TextUtils.isEmpty(getWorkPosition());
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(StaffId);
                dest.writeString(StaffName);
                dest.writeString(WorkPosition);
                dest.writeString(Avatar);
                dest.writeString(DepartmentName);
            }
        }


        /**
         * Same five fields and parcel order as LastAuditStaffBean, but getStaffId here returns the
         * raw field, which can be null or empty, and there is no isEmpty check.
         */
        public static class StaffsBean implements Parcelable {

            private String StaffId;
            private String StaffName;
            private String WorkPosition;
            private String Avatar;
            private String DepartmentName;

            protected StaffsBean(Parcel in) {
                StaffId = in.readString();
                StaffName = in.readString();
                WorkPosition = in.readString();
                Avatar = in.readString();
                DepartmentName = in.readString();
            }

            public static final Creator<StaffsBean> CREATOR = new Creator<StaffsBean>() {
                @Override
                public StaffsBean createFromParcel(Parcel in) {
                    return new StaffsBean(in);
                }

                @Override
                public StaffsBean[] newArray(int size) {
                    return new StaffsBean[size];
                }
            };

            public String getStaffId() {
                return StaffId;
            }

            public void setStaffId(String staffId) {
                StaffId = staffId;
            }

            public String getAvatar() {
                return Avatar;
            }

            public void setAvatar(String avatar) {
                Avatar = avatar;
            }

            public String getStaffName() {
                return StaffName;
            }

            public void setStaffName(String staffName) {
                StaffName = staffName;
            }

            public String getWorkPosition() {
                return WorkPosition;
            }

            public void setWorkPosition(String workPosition) {
                WorkPosition = workPosition;
            }

            public String getDepartmentName() {
                return DepartmentName;
            }

            public void setDepartmentName(String departmentName) {
                DepartmentName = departmentName;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(StaffId);
                dest.writeString(StaffName);
                dest.writeString(WorkPosition);
                dest.writeString(Avatar);
                dest.writeString(DepartmentName);
            }
        }
    }
}
