/*
 * Represents one meeting as Gson builds it from the JSON keys given in each @SerializedName, and
 * carries it between Android components as a Parcelable. The same class also serves as an audit
 * flow node: MeetingFlowNode is a list of MeetingBean, and the node fields (NodeId, NodeName,
 * AuditStatusOfNode and its text form) describe each step. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order with the same types. Nested
 * PeopleBean, StaffBean and node lists are parceled through their own CREATORs. Only getStatus and
 * getUpdateTime alter what they return; every other accessor passes the stored value straight
 * through.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MeetingBean implements Parcelable {

    @SerializedName("Id")
    private String Id;
    @SerializedName("MeetingRoomId")
    private String MeetingRoomId;
    @SerializedName("StaffId")
    private String StaffId;
    @SerializedName("Title")
    private String Title;
    @SerializedName("MeetingType")
    private String MeetingType;
    @SerializedName("StartTime")
    private String StartTime;
    @SerializedName("EndTime")
    private String EndTime;
    @SerializedName("Remark")
    private String Remark;
    @SerializedName("CreateTime")
    private String CreateTime;
    @SerializedName("Status")
    private String Status;
    @SerializedName("AuditStatus")
    private String AuditStatus;
    @SerializedName("AuditStatusStr")
    private String AuditStatusStr;
    @SerializedName("StatusStr")
    private String StatusStr;
    @SerializedName("AppMeetingStatusStr")
    private String AppMeetingStatusStr;
    @SerializedName("FlowId")
    private String FlowId;
    @SerializedName("NodeId")
    private String NodeId;
    /**
     * 审核节点名称
     */
    @SerializedName("NodeName")
    private String NodeName;
    @SerializedName("AuditStatusOfNode")
    private String AuditStatusOfNode;
    @SerializedName("MeetingId")
    private String MeetingId;
    @SerializedName("AuditStatusOfNodeStr")
    private String AuditStatusOfNodeStr;
    @SerializedName("Warn")
    private String Warn;
    @SerializedName("MeetingRoomName")
    private String MeetingRoomName;
    @SerializedName("StaffName")
    private String StaffName;
    /**
     * Kept as a primitive int, so an absent value reads as 0 rather than null.
     */
    @SerializedName("AppMeetingStatus")
    private int AppMeetingStatus;
    @SerializedName("OrgName")
    private String OrgName;
    @SerializedName("UpdateTime")
    private String UpdateTime;
    /**
     * 创建者
     */
    @SerializedName("MeetingStaff")
    PeopleBean meetingStaff;
    /**
     * 审核人
     */
    @SerializedName("MeetingFlowNode")
    private List<MeetingBean> MeetingFlowNode;
    /**
     * 参会人
     */
    @SerializedName("MeetingAccounts")
    private List<PeopleBean> MeetingAccounts;
    /**
     * 会议审核节点id
     */
    @SerializedName("ToCheckMeetingFlowNodeId")
    private String ToCheckMeetingFlowNodeId;

    @SerializedName("FlowName")
    private String FlowName;
    @SerializedName("AuditRemindTimes")
    private int AuditRemindTimes;
    @SerializedName("IsShowAuditRemind")
    private String IsShowAuditRemind;
    /**
     * Gson fills this from a nested JSON object under "Staff", separate from meetingStaff under
     * "MeetingStaff"; the two hold different types, StaffBean and PeopleBean.
     */
    @SerializedName("Staff")
    private StaffBean staff;
    @SerializedName("MeetingFlowNodeId")
    private String MeetingFlowNodeId;

    /**
     * Sets only Status; every other String stays null and both ints stay 0. getStatus returns the
     * given value unless it is null or empty, in which case it returns "0".
     */
    public MeetingBean(String status) {
        Status = status;
    }

    /**
     * Gson uses this no-arg constructor, so fields whose keys are absent from the JSON keep their
     * Java defaults.
     */
    public MeetingBean() {
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getMeetingRoomId() {
        return MeetingRoomId;
    }

    public void setMeetingRoomId(String MeetingRoomId) {
        this.MeetingRoomId = MeetingRoomId;
    }

    public String getStaffId() {
        return StaffId;
    }

    public void setStaffId(String StaffId) {
        this.StaffId = StaffId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getMeetingType() {
        return MeetingType;
    }

    public void setMeetingType(String MeetingType) {
        this.MeetingType = MeetingType;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so callers never get either: a bean parsed
     * without a Status key, or with "Status": "", reports "0". The stored field is not changed,
     * and writeToParcel still writes the raw value.
     */
    public String getStatus() {
        return TextUtils.isEmpty(Status) ? "0" : Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getAuditStatus() {
        return AuditStatus;
    }

    public void setAuditStatus(String AuditStatus) {
        this.AuditStatus = AuditStatus;
    }

    public String getAuditStatusStr() {
        return AuditStatusStr;
    }

    public void setAuditStatusStr(String AuditStatusStr) {
        this.AuditStatusStr = AuditStatusStr;
    }

    public String getStatusStr() {
        return StatusStr;
    }

    public void setStatusStr(String StatusStr) {
        this.StatusStr = StatusStr;
    }

    public String getAppMeetingStatusStr() {
        return AppMeetingStatusStr;
    }

    public void setAppMeetingStatusStr(String AppMeetingStatusStr) {
        this.AppMeetingStatusStr = AppMeetingStatusStr;
    }

    public String getFlowId() {
        return FlowId;
    }

    public void setFlowId(String FlowId) {
        this.FlowId = FlowId;
    }

    public String getNodeId() {
        return NodeId;
    }

    public void setNodeId(String NodeId) {
        this.NodeId = NodeId;
    }

    public String getAuditStatusOfNode() {
        return AuditStatusOfNode;
    }

    public void setAuditStatusOfNode(String AuditStatusOfNode) {
        this.AuditStatusOfNode = AuditStatusOfNode;
    }

    public String getMeetingId() {
        return MeetingId;
    }

    public void setMeetingId(String MeetingId) {
        this.MeetingId = MeetingId;
    }

    public String getAuditStatusOfNodeStr() {
        return AuditStatusOfNodeStr;
    }

    public void setAuditStatusOfNodeStr(String AuditStatusOfNodeStr) {
        this.AuditStatusOfNodeStr = AuditStatusOfNodeStr;
    }

    public String getWarn() {
        return Warn;
    }

    public void setWarn(String Warn) {
        this.Warn = Warn;
    }

    public String getMeetingRoomName() {
        return MeetingRoomName;
    }

    public void setMeetingRoomName(String MeetingRoomName) {
        this.MeetingRoomName = MeetingRoomName;
    }

    public String getStaffName() {
        return StaffName;
    }

    public void setStaffName(String StaffName) {
        this.StaffName = StaffName;
    }

    public int getAppMeetingStatus() {
        return AppMeetingStatus;
    }

    public void setAppMeetingStatus(int AppMeetingStatus) {
        this.AppMeetingStatus = AppMeetingStatus;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String OrgName) {
        this.OrgName = OrgName;
    }

    public List<PeopleBean> getMeetingAccounts() {
        return MeetingAccounts;
    }

    public void setMeetingAccounts(List<PeopleBean> MeetingAccounts) {
        this.MeetingAccounts = MeetingAccounts;
    }

    public List<MeetingBean> getMeetingFlowNode() {
        return MeetingFlowNode;
    }

    public void setMeetingFlowNode(List<MeetingBean> MeetingFlowNode) {
        this.MeetingFlowNode = MeetingFlowNode;
    }

    /**
     * When UpdateTime is null or empty, this returns the current time in milliseconds as a decimal
     * string instead of storing it. Two calls on the same bean can therefore return different
     * values, and the fallback never reaches writeToParcel, which writes the raw field.
     */
    public String getUpdateTime() {
        return TextUtils.isEmpty(this.UpdateTime) ? (System.currentTimeMillis() + "") : this.UpdateTime;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public String getFlowName() {
        return FlowName;
    }

    public void setFlowName(String flowName) {
        FlowName = flowName;
    }

    public int getAuditRemindTimes() {
        return AuditRemindTimes;
    }

    public void setAuditRemindTimes(int auditRemindTimes) {
        AuditRemindTimes = auditRemindTimes;
    }

    public String getIsShowAuditRemind() {
        return IsShowAuditRemind;
    }

    public void setIsShowAuditRemind(String isShowAuditRemind) {
        IsShowAuditRemind = isShowAuditRemind;
    }

    public StaffBean getStaff() {
        return staff;
    }

    public void setStaff(StaffBean staff) {
        this.staff = staff;
    }

    public PeopleBean getMeetingStaff() {
        return meetingStaff;
    }

    public void setMeetingStaff(PeopleBean meetingStaff) {
        this.meetingStaff = meetingStaff;
    }

    public String getNodeName() {
        return NodeName;
    }

    public void setNodeName(String nodeName) {
        NodeName = nodeName;
    }

    public String getMeetingFlowNodeId() {
        return MeetingFlowNodeId;
    }

    public void setMeetingFlowNodeId(String meetingFlowNodeId) {
        MeetingFlowNodeId = meetingFlowNodeId;
    }

    public String getToCheckMeetingFlowNodeId() {
        return ToCheckMeetingFlowNodeId;
    }

    public void setToCheckMeetingFlowNodeId(String toCheckMeetingFlowNodeId) {
        ToCheckMeetingFlowNodeId = toCheckMeetingFlowNodeId;
    }

    /**
     * Rebuilds a bean from a Parcel by reading values in exactly the order writeToParcel wrote
     * them. A Parcel has no field names, so adding, removing or reordering a field on one side
     * without the other shifts every later read onto the wrong value. It is reached through
     * CREATOR.
     */
    protected MeetingBean(Parcel in) {
        Id = in.readString();
        MeetingRoomId = in.readString();
        StaffId = in.readString();
        Title = in.readString();
        MeetingType = in.readString();
        StartTime = in.readString();
        EndTime = in.readString();
        Remark = in.readString();
        CreateTime = in.readString();
        Status = in.readString();
        AuditStatus = in.readString();
        AuditStatusStr = in.readString();
        StatusStr = in.readString();
        AppMeetingStatusStr = in.readString();
        FlowId = in.readString();
        NodeId = in.readString();
        NodeName = in.readString();
        AuditStatusOfNode = in.readString();
        MeetingId = in.readString();
        AuditStatusOfNodeStr = in.readString();
        Warn = in.readString();
        MeetingRoomName = in.readString();
        StaffName = in.readString();
        // Read with readInt because writeToParcel writes it with writeInt; reading it as a string
        // here would misalign every field after it.
        AppMeetingStatus = in.readInt();
        OrgName = in.readString();
        // The class loader lets the Parcel instantiate PeopleBean from the class name that
        // writeParcelable recorded; a null meetingStaff written on the other side comes back as
        // null.
        meetingStaff = in.readParcelable(PeopleBean.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given null, and an empty list
        // when it was given an empty one, so the difference between null and empty survives the
        // round trip.
        MeetingFlowNode = in.createTypedArrayList(MeetingBean.CREATOR);
        MeetingAccounts = in.createTypedArrayList(PeopleBean.CREATOR);
        UpdateTime = in.readString();
        FlowName = in.readString();
        AuditRemindTimes = in.readInt();
        IsShowAuditRemind = in.readString();
        // Read in the same position it holds in writeToParcel, after AuditRemindTimes and
        // IsShowAuditRemind.
        staff = in.readParcelable(StaffBean.class.getClassLoader());
        MeetingFlowNodeId = in.readString();
        ToCheckMeetingFlowNodeId = in.readString();
    }

    /**
     * Android looks up this static field by the exact name CREATOR when unparceling, including for
     * the MeetingFlowNode elements read above; newArray is used when Android builds arrays of this
     * type.
     */
    public static final Creator<MeetingBean> CREATOR = new Creator<MeetingBean>() {
        @Override
        public MeetingBean createFromParcel(Parcel in) {
            return new MeetingBean(in);
        }

        @Override
        public MeetingBean[] newArray(int size) {
            return new MeetingBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(MeetingRoomId);
        dest.writeString(StaffId);
        dest.writeString(Title);
        dest.writeString(MeetingType);
        dest.writeString(StartTime);
        dest.writeString(EndTime);
        dest.writeString(Remark);
        dest.writeString(CreateTime);
        dest.writeString(Status);
        dest.writeString(AuditStatus);
        dest.writeString(AuditStatusStr);
        dest.writeString(StatusStr);
        dest.writeString(AppMeetingStatusStr);
        dest.writeString(FlowId);
        dest.writeString(NodeId);
        dest.writeString(NodeName);
        dest.writeString(AuditStatusOfNode);
        dest.writeString(MeetingId);
        dest.writeString(AuditStatusOfNodeStr);
        dest.writeString(Warn);
        dest.writeString(MeetingRoomName);
        dest.writeString(StaffName);
        dest.writeInt(AppMeetingStatus);
        dest.writeString(OrgName);
        // writeParcelable records the object's class name before its contents, which
        // readParcelable needs to rebuild it; a null is written as a null marker.
        dest.writeParcelable(meetingStaff, flags);
        // writeTypedList writes a length, or a null marker, followed by each element without class
        // names, so the reader must name the element type, which it does through
        // MeetingBean.CREATOR.
        dest.writeTypedList(MeetingFlowNode);
        dest.writeTypedList(MeetingAccounts);
        dest.writeString(UpdateTime);
        dest.writeString(FlowName);
        dest.writeInt(AuditRemindTimes);
        dest.writeString(IsShowAuditRemind);
        dest.writeParcelable(staff, flags);
        dest.writeString(MeetingFlowNodeId);
        dest.writeString(ToCheckMeetingFlowNodeId);
    }

    /**
     * Holds the staff member nested under the "Staff" key, with id, name, avatar and organization
     * strings. Its only constructor takes a Parcel, so Gson has no no-arg constructor to call; it
     * creates instances without running one, and absent keys stay null.
     */
    public static class StaffBean implements Parcelable {

        @SerializedName("Id")
        private String id;
        @SerializedName("Name")
        private String name;
        @SerializedName("Avatar")
        private String avatar;
        @SerializedName("OrgId")
        private String orgId;
        @SerializedName("OrgName")
        private String orgName;

        /**
         * Reads the five strings in the order writeToParcel in this class writes them; both sides
         * must change together.
         */
        protected StaffBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            avatar = in.readString();
            orgId = in.readString();
            orgName = in.readString();
        }

        public final static Creator<StaffBean> CREATOR = new Creator<StaffBean>() {
            @Override
            public StaffBean createFromParcel(Parcel in) {
                return new StaffBean(in);
            }

            @Override
            public StaffBean[] newArray(int size) {
                return new StaffBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(avatar);
            dest.writeString(orgId);
            dest.writeString(orgName);
        }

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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }
    }
}
