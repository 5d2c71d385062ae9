/*
 * Gathers the full details of one visit record in public fields: staff, vehicle and parking, time
 * and place, status and type codes, plus nested visitor info, a follower list and a location list.
 * There are no accessors, so fields are read and written directly. Apart from FollowerNum, which
 * is an int, and the three nested members, every field is a String, including CreateTime and
 * UpdateTime.
 */
package com.dorsario.lock.service.visitor.bean;

import java.util.List;

/**
 * vistor detail info
 */

public class VistorDetailInfo {

    /**
     * Id and Uuid are two separate identifier fields, and both are kept and printed.
     */
    public String Id;
    public String Uuid;
    //来源
    public String SoureId;
    //标记类型
    public String MarkType;
    //标记Id
    public String MarkUuid;
    //登陆用户id
    public String StaffId;
    //登录人Name
    public String StaffName;
    //登录人电话
    public String StaffPhone;

    public String OrgId;

    //车辆
    public String PlateNumber;
    //车位状态
    public String CarportStatus;
    //车位
    public String CarportNo;
    //访客id
    public String VisitorId;
    //随访人员
    public String FollowerIds;

    //打开地址类型
    public String StartTimePlace;
    /**
     * End counterpart of StartTimePlace, also a plain string.
     */
    public String EndTimePlace;
    //通行时间时间
    public String StartTime;
    /**
     * End of the pass time window, stored as text like StartTime, with no parsing here.
     */
    public String EndTime;
    //状态
    public String Status;
    //访问状态
    public String VisitStatus;
    //访问类型
    public String VisitType;

    public String VisitorType;
    //项目
    public String ProjectId;
    // 通行区域
    public String PassAreaIds;
    //区域ID
    public String LocationIds;
    //事由
    public String Remark;

    public String AuditorId;
    /**
     * Stored as a string here, unlike the long CreateTime in VisitorOARes.
     */
    public String CreateTime;
    public String UpdateTime;
    //是否被删除
    public String IsDelete;
    //随访人员数量
    public int FollowerNum;
    //项目名称
    public String ProjectName;
    //访客
    public VisitorInfo VisitorInfo;

    //随访人员
    public List<FollowerArr> VisitorArr;

    //打开地址
    public List<LocationBean> LocationAreaArr;

    /**
     * Prints every field. FollowerNum is wrapped in quotes even though it is an int. The nested
     * members print through their own toString, which means Object's default for VisitorInfo,
     * since VisitorInfo has no override. A null list prints as null.
     */
    @Override
    public String toString() {
        return "VistorDetailInfo{" +
                "Id='" + Id + '\'' +
                ", Uuid='" + Uuid + '\'' +
                ", SoureId='" + SoureId + '\'' +
                ", MarkType='" + MarkType + '\'' +
                ", MarkUuid='" + MarkUuid + '\'' +
                ", StaffId='" + StaffId + '\'' +
                ", StaffName='" + StaffName + '\'' +
                ", StaffPhone='" + StaffPhone + '\'' +
                ", OrgId='" + OrgId + '\'' +
                ", PlateNumber='" + PlateNumber + '\'' +
                ", CarportStatus='" + CarportStatus + '\'' +
                ", CarportNo='" + CarportNo + '\'' +
                ", VisitorId='" + VisitorId + '\'' +
                ", FollowerIds='" + FollowerIds + '\'' +
                ", StartTimePlace='" + StartTimePlace + '\'' +
                ", EndTimePlace='" + EndTimePlace + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", Status='" + Status + '\'' +
                ", VisitStatus='" + VisitStatus + '\'' +
                ", VisitType='" + VisitType + '\'' +
                ", VisitorType='" + VisitorType + '\'' +
                ", ProjectId='" + ProjectId + '\'' +
                ", PassAreaIds='" + PassAreaIds + '\'' +
                ", LocationIds='" + LocationIds + '\'' +
                ", Remark='" + Remark + '\'' +
                ", AuditorId='" + AuditorId + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", UpdateTime='" + UpdateTime + '\'' +
                ", IsDelete='" + IsDelete + '\'' +
                ", FollowerNum ='" + FollowerNum + '\'' +
                ", ProjectName='" + ProjectName + '\'' +

                ", VisitorInfo=" + VisitorInfo +

                ", VisitorArr=" + VisitorArr +

                ", LocationAreaArr=" + LocationAreaArr +
                '}';
    }

}
