/*
 * Holds one invitation record: inviter and invitee identities and phone numbers, the house and
 * village it concerns, deletion flags for each side, a remark, a state code and a creation time.
 * MyInvitedResult.parse fills a list of these with Gson, which matches JSON keys to field names by
 * default, so the capitalised field names are the wire format and cannot be renamed freely.
 * Implementing Serializable lets an instance be written with standard Java serialization.
 */
package com.dorsario.lock.invite.bean;

import java.io.Serializable;

public class MyInvitedBean implements Serializable{
    private long CreateTime;
    private String HouseId;
    private String HouseName;
    private String Id;
    private boolean IsDelete;
    private boolean IsTargetDelete;
    private String Remark;
    /**
     * -1 marks a state never supplied; Gson builds this class through its default constructor, so
     * the value survives when the JSON has no State key.
     */
    private int State=-1;
    private String TargetMobileNo;
    private String TargetUserId;
    private String TargetUserName;//被邀请人
    private String UserId;
    private String UserMobileNo;
    private String UserName;//邀请人
    private String VillageId;
    private String VillageName;

    public long getCreateTime() {
        return CreateTime;
    }

    public String getHouseId() {
        return HouseId;
    }

    public String getHouseName() {
        return HouseName;
    }

    public String getId() {
        return Id;
    }

    public String getRemark() {
        return Remark;
    }

    public int getState() {
        return State;
    }

    public String getTargetMobileNo() {
        return TargetMobileNo;
    }

    public String getTargetUserId() {
        return TargetUserId;
    }

    public String getTargetUserName() {
        return TargetUserName;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserMobileNo() {
        return UserMobileNo;
    }

    public String getUserName() {
        return UserName;
    }

    public String getVillageId() {
        return VillageId;
    }

    public String getVillageName() {
        return VillageName;
    }

    /**
     * The getter is named isIsDelete because it is derived from the field name IsDelete; the field
     * itself must keep that name to match the JSON key.
     */
    public boolean isIsDelete() {
        return IsDelete;
    }

    /**
     * Same naming pattern as isIsDelete, here for the invitee-side deletion flag.
     */
    public boolean isIsTargetDelete() {
        return IsTargetDelete;
    }

    public void setCreateTime(long createTime) {
        CreateTime = createTime;
    }

    public void setHouseId(String houseId) {
        HouseId = houseId;
    }

    public void setHouseName(String houseName) {
        HouseName = houseName;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setIsDelete(boolean isDelete) {
        IsDelete = isDelete;
    }

    public void setIsTargetDelete(boolean isTargetDelete) {
        IsTargetDelete = isTargetDelete;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setState(int state) {
        State = state;
    }

    public void setTargetMobileNo(String targetMobileNo) {
        TargetMobileNo = targetMobileNo;
    }

    public void setTargetUserId(String targetUserId) {
        TargetUserId = targetUserId;
    }

    public void setTargetUserName(String targetUserName) {
        TargetUserName = targetUserName;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserMobileNo(String userMobileNo) {
        UserMobileNo = userMobileNo;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setVillageId(String villageId) {
        VillageId = villageId;
    }

    public void setVillageName(String villageName) {
        VillageName = villageName;
    }

    @Override
    public String toString() {
        // Prints every field, with TargetUserName appended at the end rather than next to
        // TargetUserId, so log output does not follow declaration order.
        return "MyInvitedBean [CreateTime=" + CreateTime + ", HouseId=" + HouseId + ", HouseName=" + HouseName + ", Id=" + Id
                + ", IsDelete=" + IsDelete + ", IsTargetDelete=" + IsTargetDelete + ", Remark=" + Remark + ", State=" + State
                + ", TargetMobileNo=" + TargetMobileNo + ", TargetUserId=" + TargetUserId + ", UserId=" + UserId + ", UserMobileNo="
                + UserMobileNo + ", UserName=" + UserName + ", VillageId=" + VillageId + ", VillageName=" + VillageName + ", TargetUserName=" + TargetUserName + "]";
    }

}
