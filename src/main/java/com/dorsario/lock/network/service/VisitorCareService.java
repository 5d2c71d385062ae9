package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.lock.community.care.bean.CareListBean;
import com.dorsario.lock.community.visitor.bean.CredentialBean;
import com.dorsario.lock.weather.bean.Weather;

import java.util.ArrayList;
import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * 访客、关怀人相关API
 */
public interface VisitorCareService {
    //  访客
    @FormUrlEncoded
    @POST("/VisitorInvite/Invite")
    Observable<ResponseWrapper<CredentialBean>> inviteVisitor(
            @Field("UserFromMobile") String userFromMobile,
            @Field("VisitorPhone") String visitorPhone,
            @Field("VisitorName") String visitorName,
            @Field("StartTime") long startTime,
            @Field("EndTime") long endTime,
            @Field("VisitorType") String visitorType,
            @Field("InviteType") String inviteType,
            @Field("VillageId") String villageId,
            @Field("BuildingId") String buildingId,
            @Field("FloorId") String floorId,
            @Field("HouseId") String houseId,
            @Field("HouseType") String houseRemark,
            @Field("AuthType") String authType,
            @Field("Times") String times);

    //  预览访客
    @FormUrlEncoded
    @POST("/VisitorInvite/Invite")
    Observable<ResponseWrapper<CredentialBean>> inviteVisitorWithPreview(
            @Field("UserFromMobile") String userFromMobile,
            @Field("VisitorPhone") String visitorPhone,
            @Field("VisitorName") String visitorName,
            @Field("StartTime") long startTime,
            @Field("EndTime") long endTime,
            @Field("VisitorType") String visitorType,
            @Field("InviteType") String inviteType,
            @Field("VillageId") String villageId,
            @Field("BuildingId") String buildingId,
            @Field("FloorId") String floorId,
            @Field("HouseId") String houseId,
            @Field("HouseType") String houseRemark,
            @Field("IsPreview") String isPreview,
            @Field("AuthType") String authType,
            @Field("Times") String times);


    //  访客验证
    @FormUrlEncoded
    @POST("/VisitorInvite/VisitorVerify")
    Observable<ResponseWrapper<Object>> verifyVisitorCredential(
            @Field("Credential") String credential);

    //  截至当前使用者的邀访客记录
    @FormUrlEncoded
    @POST("/VisitorInvite/InviteHistory")
    Observable<ResponseWrapper<PagedData<CredentialBean>>> getInviteHistory(
            @Field("NextString") String nextString);

    //  截至当前完成过访问的历史记录
    @FormUrlEncoded
    @POST("/VisitorInvite/VisitorHistory")
    Observable<ResponseWrapper<PagedData<CredentialBean>>> getVisitorHistory(
            @Field("NextString") String nextString);

    //  邀请详情
    @FormUrlEncoded
    @POST("/VisitorInvite/InviteInfo")
    Observable<ResponseWrapper<CredentialBean>> getInviteInfo(
            @Field("ShareId") String shareId);

    //  取消邀请
    @FormUrlEncoded
    @POST("/VisitorInvite/CancelInvite")
    Observable<ResponseWrapper<Object>> cancelInvite(
            @Field("ShareId") String shareId);

    //  查看邀请
    @FormUrlEncoded
    @POST("/VisitorInvite/View")
    Observable<ResponseWrapper<Object>> viewInvite(
            @Field("ShareId") String id);

    //  删除访客记录
    @FormUrlEncoded
    @POST("/VisitorInvite/DeleteHistory")
    Observable<ResponseWrapper<Object>> deleteVisitorHistory(
            @Field("ShareId") String id,
            @Field("editor") String type);

    // 长者关怀

    //  老人关怀 获取关怀人列表
    @FormUrlEncoded
    @POST("/V3/Custodian/List")
    Observable<ResponseWrapper<ArrayList<CareListBean>>> listCustodians(
            @Field("empty_post_void_filed") int v);

    //  老人关怀 删除关怀人
    @FormUrlEncoded
    @POST("/V3/Custodian/Del")
    Observable<ResponseWrapper<Object>> deleteCustodian(
            @Field("Phone") String phone);

    //  老人关怀 发送邀请
    @FormUrlEncoded
    @POST("/V3/Custodian/Invite")
    Observable<ResponseWrapper<Object>> inviteCustodian(
            @Field("Phone") String phone);

    //  保存关怀人
    @FormUrlEncoded
    @POST("/V3/Custodian/Save")
    Observable<ResponseWrapper<Object>> saveCustodian(
            @Field("Phone") String phone,
            @Field("Tag") String liveId,
            @Field("Nickname") String nickname,
            @Field("Status") int status,
            @Field("StartTime") String villageId,
            @Field("EndTime") String code);

    //  老人关怀 验证邀请
    @FormUrlEncoded
    @POST("/V3/Custodian/CheckInvite")
    Observable<ResponseWrapper<Object>> checkCustodianInvite(
            @Field("Phone") String phone,
            @Field("Code") String time);

    //  密码共享
    @FormUrlEncoded
    @POST("/V3/AuthKey/PasswordShare")
    Observable<ResponseWrapper<Map<String, String>>> sharePassword(
            @Field("Name") String name,
            @Field("Phone") String phone,
            @Field("CountryCode") String countryCode,
            @Field("LayerId") String region);

    /**
     * create new 报修
     */
    @FormUrlEncoded
    @POST("/Migrate/LifeMend/Create")
    Observable<ResponseWrapper<Object>> createLifeMend(
            @Field("Phone") String phone,
            @Field("Name") String name,
            @Field("VillageName") String villageName,
            @Field("VillageId") String villageId,
            @Field("HouseName") String houseName,
            @Field("HouseId") String houseId,
            @Field("MendType") int mendType,
            @Field("Describe") String describe,
            @Field("Pictures") String pictures);

    /**
     * 删除
     */
    @FormUrlEncoded
    @POST("/LifeMend/Delete")
    Observable<ResponseWrapper<Object>> deleteLifeMend(
            @Field("Id") String id);
    /**
     * 取消
     */
    @FormUrlEncoded
    @POST("/LifeMend/Cancel")
    Observable<ResponseWrapper<Object>> cancelLifeMend(
            @Field("Id") String id);

    /**
     * create reply. 回复
     */
    @FormUrlEncoded
    @POST("/LifeMend/CreateReply")
    Observable<ResponseWrapper<Object>> createMendReply(
            @Field("MendId") String id,
            @Field("ReplyUserName") String name,
            @Field("ReplyUserId") String userId,
            @Field("PhotoUrl") String photoUrl,
            @Field("Content") String content);

    /**
     * 天气服务
     */
    @FormUrlEncoded
    @POST("/Life/Weather")
    Observable<ResponseWrapper<Weather>> getWeather(
            @Field("CityName") String cityName,
            @Field("Location") String location);

}
