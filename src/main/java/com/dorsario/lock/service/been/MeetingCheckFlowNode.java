/*
 * Describes one approval node for meeting attendance, as Gson fills it from JSON and as it is
 * passed between Android components through Parcel. Besides the node id and name, it holds staff
 * data as text (staffIds, staffName, staffAvatar), as a PeopleBean list staffArr and as a single
 * lastSelectedStaff. writeToParcel and the Parcel constructor handle the same seven fields in the
 * same order.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 参会审核节点
 */
public class MeetingCheckFlowNode implements Parcelable {

    @SerializedName("NodeId")
    private String nodeId;
    @SerializedName("NodeName")
    private String nodeName;
    @SerializedName("StaffIds")
    private String staffIds;
    @SerializedName("LastSelectedStaff")
    private PeopleBean lastSelectedStaff;
    @SerializedName("StaffArr")
    private List<PeopleBean> staffArr;
    @SerializedName("StaffName")
    private String staffName;
    @SerializedName("StaffAvatar")
    private String staffAvatar;

    /**
     * The only constructor takes a Parcel, so Gson builds instances without running a constructor
     * and leaves any absent key null. The reads mirror writeToParcel exactly; changing the order
     * on one side only misaligns every later value.
     */
    protected MeetingCheckFlowNode(Parcel in) {
        nodeId = in.readString();
        nodeName = in.readString();
        staffIds = in.readString();
        // Needs PeopleBean's class loader to instantiate the class recorded by writeParcelable,
        // and returns null if a null lastSelectedStaff was written.
        lastSelectedStaff = in.readParcelable(PeopleBean.class.getClassLoader());
        // A null staffArr stays null and an empty one stays empty after the round trip, because
        // writeTypedList records either a null marker or a length.
        staffArr = in.createTypedArrayList(PeopleBean.CREATOR);
        staffName = in.readString();
        staffAvatar = in.readString();
    }

    public static final Creator<MeetingCheckFlowNode> CREATOR = new Creator<MeetingCheckFlowNode>() {
        @Override
        public MeetingCheckFlowNode createFromParcel(Parcel in) {
            return new MeetingCheckFlowNode(in);
        }

        @Override
        public MeetingCheckFlowNode[] newArray(int size) {
            return new MeetingCheckFlowNode[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeString(nodeName);
        dest.writeString(staffIds);
        dest.writeParcelable(lastSelectedStaff, flags);
        dest.writeTypedList(staffArr);
        dest.writeString(staffName);
        dest.writeString(staffAvatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getStaffIds() {
        return staffIds;
    }

    public void setStaffIds(String staffIds) {
        this.staffIds = staffIds;
    }

    public PeopleBean getLastSelectedStaff() {
        return lastSelectedStaff;
    }

    public void setLastSelectedStaff(PeopleBean lastSelectedStaff) {
        this.lastSelectedStaff = lastSelectedStaff;
    }

    public List<PeopleBean> getStaffArr() {
        return staffArr;
    }

    public void setStaffArr(List<PeopleBean> staffArr) {
        this.staffArr = staffArr;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffAvatar() {
        return staffAvatar;
    }

    public void setStaffAvatar(String staffAvatar) {
        this.staffAvatar = staffAvatar;
    }
}
