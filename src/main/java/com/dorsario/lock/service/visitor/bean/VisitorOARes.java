/*
 * Holds a visitor record's ids, staff name, visit type, pass areas and times in private fields,
 * each reached through a getter and setter. StartTime and EndTime are Date objects, while
 * CreateTime and UpdateTime are plain longs, so the two pairs of times use different types.
 */
package com.dorsario.lock.service.visitor.bean;

import java.util.Date;

public class VisitorOARes {
    /**
     * Record id, reached only through setId and getId.
     */
    private String Id;
    //访问者的USER  ID
    private String VisitorId;
    //员工姓名
    private String StaffName;
    //随行人员的USER ID   以逗号分割
    private String FollowerIds;
    //访问类型
    private String VisitType;
    //开始时间
    private Date StartTime;
    //结束时间
    private Date EndTime;
    //通行区域
    private String PassAreaIds;
    //创建时间
    private long CreateTime;
    //更新时间
    private long UpdateTime;

    public void setStaffName(String StaffName) {
        this.StaffName = StaffName;
    }

    public String getStaffName() {
        return this.StaffName;
    }

    public void setPassAreaIds(String PassAreaIds) {
        this.PassAreaIds = PassAreaIds;
    }

    public String getPassAreaIds() {
        return this.PassAreaIds;
    }

    /**
     * Stores the Date reference as given. A later change to that same Date object shows through
     * getStartTime.
     */
    public void setStartTime(Date StartTime) {
        this.StartTime = StartTime;
    }

    public Date getStartTime() {
        return this.StartTime;
    }

    public void setEndTime(Date EndTime) {
        this.EndTime = EndTime;
    }

    public Date getEndTime() {
        return this.EndTime;
    }

    public void setVisitType(String VisitType) {
        this.VisitType = VisitType;
    }

    public String getVisitType() {
        return this.VisitType;
    }

    /**
     * Follower user ids kept as one comma-separated string. This class does no splitting.
     */
    public void setFollowerIds(String FollowerIds) {
        this.FollowerIds = FollowerIds;
    }

    public String getFollowerIds() {
        return this.FollowerIds;
    }

    public void setVisitorId(String VisitorId) {
        this.VisitorId = VisitorId;
    }

    public String getVisitorId() {
        return this.VisitorId;
    }

    public void setUpdateTime(long UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public long getUpdateTime() {
        return this.UpdateTime;
    }

    public void setCreateTime(long CreateTime) {
        this.CreateTime = CreateTime;
    }

    /**
     * Returns 0 if setCreateTime was never called, because long fields default to zero. The same
     * holds for getUpdateTime.
     */
    public long getCreateTime() {
        return this.CreateTime;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return this.Id;
    }
}
