/*
 * Collects the data of a visitor request: the visitor's identity and ID card images, visit and
 * visitor types with their text forms, project, pass areas, time window, followers and locations.
 * It is Serializable, and so are the FollowerArr and LocationBean elements of its two lists. The
 * fields are public and most have getter and setter pairs. VisitorTypeStr, VisitorReason,
 * VisitTypeStr, ProjecName, PassAreaIdstr and Locations have no accessors and are used directly.
 */
package com.dorsario.lock.service.visitor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Both lists start empty rather than null, so a new bean can be added to without a null check.
 */
public class VisitorOABean implements Serializable {
    //访问者姓名
    public String Name;
    //访问者头像
    public String Photo;
    //访问者 身份证号码
    public String IDCardNo;
    //访问者身份证 图片
    public String IDCardImg1;
    //访问者身份证 图片
    public String IDCardImg2;

    /**
     * Visit type as a string. VisitTypeStr is a separate field, and this class keeps nothing
     * linking the two.
     */
    public String VisitType;
    //VisitorType 访问者类型
    public String VisitorType;
    /**
     * Project id. ProjecName is set on its own and is not derived from this id.
     */
    public String ProjectId;
    /**
     * 通行区域 ID 集合
     */
    public String PassAreaIds;
    //通行区域字符串
    public String PassAreaIdstr;
    //电话
    public String Phone;
    //公司
    public String Company;
    //开始时间
    public String StartTime;
    //结束时间
    public String EndTime;
    //随访人员
    public List<FollowerArr> FollowerArr = new ArrayList<FollowerArr>();
    //访客类型str
    public String VisitorTypeStr;
    //访客事由str
    public String VisitorReason;
    //访问类型str
    public String VisitTypeStr;
    //项目名
    public String ProjecName;
    //地址
    public List<LocationBean> Locations = new ArrayList<LocationBean>();

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return this.Name;
    }

    public void setPhoto(String Photo) {
        this.Photo = Photo;
    }

    public String getPhoto() {
        return this.Photo;
    }

    public void setIDCardNo(String IDCardNo) {
        this.IDCardNo = IDCardNo;
    }

    public String getIDCardNo() {
        return this.IDCardNo;
    }

    public void setIDCardImg1(String IDCardImg1) {
        this.IDCardImg1 = IDCardImg1;
    }

    public String getIDCardImg1() {
        return this.IDCardImg1;
    }

    public void setIDCardImg2(String IDCardImg2) {
        this.IDCardImg2 = IDCardImg2;
    }

    public String getIDCardImg2() {
        return this.IDCardImg2;
    }

    public void setVisitType(String VisitType) {
        this.VisitType = VisitType;
    }

    public String getVisitType() {
        return this.VisitType;
    }

    public void setVisitorType(String VisitorType) {
        this.VisitorType = VisitorType;
    }

    public String getVisitorType() {
        return this.VisitorType;
    }

    public void setProjectId(String ProjectId) {
        this.ProjectId = ProjectId;
    }

    public String getProjectId() {
        return this.ProjectId;
    }

    public void setPassAreaIds(String PassAreaIds) {
        this.PassAreaIds = PassAreaIds;
    }

    public String getPassAreaIds() {
        return this.PassAreaIds;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getPhone() {
        return this.Phone;
    }

    public void setCompany(String Company) {
        this.Company = Company;
    }

    public String getCompany() {
        return this.Company;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getStartTime() {
        return this.StartTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getEndTime() {
        return this.EndTime;
    }

    /**
     * Replaces the list reference, so the default empty list is dropped. A null argument leaves
     * FollowerArr null.
     */
    public void setFollowerArr(List<FollowerArr> FollowerArr) {
        this.FollowerArr = FollowerArr;
    }

    /**
     * Returns the stored list itself, so any change made by the caller shows up in this bean.
     */
    public List<FollowerArr> getFollowerArr() {
        return this.FollowerArr;
    }

    /**
     * Prints the fields from Name through FollowerArr. The text forms, PassAreaIdstr, ProjecName
     * and Locations are left out. StartTime and EndTime appear without quotes, unlike the other
     * strings.
     */
    @Override
    public String toString() {
        return "VisitorOABean{" +
                "Name='" + Name + '\'' +
                ", Photo='" + Photo + '\'' +
                ", IDCardNo='" + IDCardNo + '\'' +
                ", IDCardImg1='" + IDCardImg1 + '\'' +
                ", IDCardImg2='" + IDCardImg2 + '\'' +
                ", VisitType='" + VisitType + '\'' +
                ", VisitorType='" + VisitorType + '\'' +
                ", ProjectId='" + ProjectId + '\'' +
                ", PassAreaIds='" + PassAreaIds + '\'' +
                ", Phone='" + Phone + '\'' +
                ", Company='" + Company + '\'' +
                ", StartTime=" + StartTime +
                ", EndTime=" + EndTime +
                ", FollowerArr=" + FollowerArr +
                '}';
    }
}
