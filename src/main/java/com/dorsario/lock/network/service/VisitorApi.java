/*
 * Declares the visitor HTTP calls as a Retrofit interface. Retrofit builds the implementation.
 * Each method posts its parameters as form-encoded fields under the @Field names to the @POST
 * path. The decoded reply comes back as a ResponseWrapper through an RxJava Observable. Every
 * parameter is a String or an int, so values such as FollowerArr and PassAreaIds must already be
 * joined into one string by the caller. The /V3 and /VSMO paths all resolve against the one
 * endpoint the adapter is built with, and the interface keeps no state and needs no call order.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.lock.service.visitor.bean.DictBean;
import com.dorsario.lock.service.visitor.bean.LocationBean;
import com.dorsario.lock.service.visitor.bean.OARes;
import com.dorsario.lock.service.visitor.bean.ProjectBean;
import com.dorsario.lock.service.visitor.bean.VistorDetailInfo;
import com.dorsario.lock.service.visitor.bean.VistorItem;
import com.dorsario.lock.util.PagedList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * 访客接口
 */
public interface VisitorApi {

    /**
     * 获取小区，公寓
     */
    @FormUrlEncoded
    @POST("/V3/Auth/Projects")
    Observable<ResponseWrapper<ArrayList<ProjectBean>>> getProjects(@Field("VillageId") String villageId,@Field("IsSmartOffice") int IsSmartOffice);

    /**
     * 邀请访客
     *
     * @param name    访客姓名
     * @param trueImg 请客真实头像
     * @param idnum   访客身份证号码
     * @param filedImg1   访客身份证正面照
     * @param filedImg2   访客身份证反面照
     * @param npType  来访类型
     * @param visits  访客类型
     * @param villageID projectId(小区Id)
     * @param areaInfo  访问区域
     * @param phone   访客手机号码
     * @param work    访客公司
     * @param stime   来访开始时间
     * @param etime   来访结束时间
     * @param carNums 同行人员
     */
    @FormUrlEncoded
    @POST("/VSMO/Visit/Ingress/Invite")
    Observable<ResponseWrapper<OARes>> inviteVisitor(
            @Field("Name") String name,
            @Field("Photo") String trueImg,
            @Field("IDCardNo") String idnum,
            @Field("IDCardImg1") String filedImg1,
            @Field("IDCardImg2") String filedImg2,
            @Field("VisitType") String npType,
            @Field("VisitorType") String visits,
            @Field("ProjectId") String villageID,
            @Field("PassAreaIds") String areaInfo,
            @Field("Phone") String phone,
            @Field("Company") String work,
            @Field("StartTime") String stime,
            @Field("EndTime") String etime,
            @Field("FollowerArr") String carNums
    );


    /**
     * 拒绝访客邀请
     *
     * @param inviteID 访客ID
     * @param reason   拒绝原因
     */
    @FormUrlEncoded
    @POST("/VSMO/Visit/Ingress/SetInvitationReject")
    Observable<ResponseWrapper <String >> rejectInvitation(
            @Field("Id") String inviteID,
            @Field("Remark") String reason
    );


    /**
     * 来访日期列表
     */
    @FormUrlEncoded
    @POST("/VSMO/Visit/My/VisitDayList")
    Observable<ResponseWrapper<Map>> getVisitDayList(@Field("id") String vid);

    /**
     * 访客详情
     */
    @FormUrlEncoded
    @POST("/VSMO/Visit/My/VisitInfo")
    Observable<ResponseWrapper<VistorDetailInfo>> getVisitInfo(@Field("id") String vid);

    /**
     * 获取通行区域
     */
    @FormUrlEncoded
    @POST("/VSMO/UserPassSpace/StaffAuth/GetSpaceLocationList")
    Observable<ResponseWrapper<List<LocationBean>>> getSpaceLocationList(@Field("ProjectId") String projectId);


    /**
     * 获取配置键值对
     */
    @FormUrlEncoded
    @POST("/VSMO/Common/Config/GetConfigPair")
    Observable<ResponseWrapper <DictBean >> getConfigPair(@Field("test") String test);

    /**
     *  获取项目
     */
    @FormUrlEncoded
    @POST("/VSMO/Space/Space/GetProjectList")
    Observable<ResponseWrapper<List<LocationBean>>> getProjectList(@Field("Id") String projectId);

    /**
     * 获取账单小区
     */
    @FormUrlEncoded
    @POST("/V3/ManageBill/getBillVillage")
    Observable<ResponseWrapper<ArrayList<ProjectBean>>> getBillVillage(@Field("ContactPhoneNum") String mobile);


    /**
     * Requests one page of the visit list for a given day. Day is sent as a string. PageIndex and
     * PageSize are ints written as their decimal text in the form body, so index 2 with size 20
     * posts PageIndex=2 and PageSize=20. Nothing here fixes whether paging starts at 0 or 1. The
     * reply is a PagedList of VistorItem inside the wrapper.
     */
    @FormUrlEncoded
    @POST("/VSMO/Visit/My/VisitList")
    Observable<ResponseWrapper <PagedList <VistorItem >>> getVisitList(@Field ("Day") String day, @Field("PageIndex") int pageIndex, @Field("PageSize") int pageSize);

}
