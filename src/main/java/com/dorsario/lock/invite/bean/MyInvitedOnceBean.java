/*
 * Holds one single-use invitation: who sent it and the sender's phone, who accepted it, the
 * company, building and floor it covers, a country code, a start and end time, an acceptance flag,
 * a memo and a state code. MyInvitedOnceResult.parse fills a list of these with Gson, which binds
 * JSON keys to these exact capitalised field names, so renaming a field silently drops that value
 * on parse.
 */
package com.dorsario.lock.invite.bean;

import java.io.Serializable;

public class MyInvitedOnceBean implements Serializable{

    private String BuildingName;
    private String CompanyName;
    private String CountryCode;
    /**
     * Only paired with StartTime by name; the setters store any long, so ordering of the two times
     * is not enforced here.
     */
    private long EndTime;
    private String FloorName;
    private String Id;
    private boolean IsAccepted;
    private String Memo;
    private long StartTime;

    /**
     * -1 stands for a state never supplied; since Gson creates this class through its default
     * constructor, the initializer is kept when the JSON omits State.
     */
    private int State = -1;

    private String UserFrom;
    private String UserFromMobile;
    private String UserTo;// 接受邀请的用户

    public String getBuildingName() {
        return BuildingName;
    }
    public String getCompanyName() {
        return CompanyName;
    }
    public String getCountryCode() {
        return CountryCode;
    }
    public long getEndTime() {
        return EndTime;
    }
    public String getFloorName() {
        return FloorName;
    }
    public String getId() {
        return Id;
    }
    public String getMemo() {
        return Memo;
    }
    public long getStartTime() {
        return StartTime;
    }
    public int getState() {
        return State;
    }
    public String getUserFrom() {
        return UserFrom;
    }
    public String getUserFromMobile() {
        return UserFromMobile;
    }
    public String getUserTo() {
        return UserTo;
    }
    /**
     * Named isIsAccepted because it is derived from the field IsAccepted, whose name has to match
     * the JSON key.
     */
    public boolean isIsAccepted() {
        return IsAccepted;
    }
    public void setBuildingName(String buildingName) {
        BuildingName = buildingName;
    }
    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }
    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }
    public void setEndTime(long endTime) {
        EndTime = endTime;
    }
    public void setFloorName(String floorName) {
        FloorName = floorName;
    }
    public void setId(String id) {
        Id = id;
    }
    public void setIsAccepted(boolean isAccepted) {
        IsAccepted = isAccepted;
    }
    public void setMemo(String memo) {
        Memo = memo;
    }
    public void setStartTime(long startTime) {
        StartTime = startTime;
    }
    public void setState(int state) {
        State = state;
    }
    public void setUserFrom(String userFrom) {
        UserFrom = userFrom;
    }
    public void setUserFromMobile(String userFromMobile) {
        UserFromMobile = userFromMobile;
    }
    public void setUserTo(String userTo) {
        UserTo = userTo;
    }

}
