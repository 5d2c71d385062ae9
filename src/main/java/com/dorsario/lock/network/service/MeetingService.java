/*
 * Declares the Retrofit 1 endpoints for the meeting module: finding rooms and free times, booking,
 * listing, auditing, ending and cancelling meetings, and looking up staff and configuration. Each
 * method is a form-encoded POST whose parameters are written as form fields under their @Field
 * names. Each returns an RxJava Observable of a ResponseWrapper, so a request runs only when a
 * caller subscribes. Numbers travel as their decimal text, so an int field and a String field look
 * alike in the body.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.lock.service.been.DatePointBean;
import com.dorsario.lock.service.been.MeetingBean;
import com.dorsario.lock.service.been.MeetingCheckFlowNode;
import com.dorsario.lock.service.been.MeetingRoomBean;
import com.dorsario.lock.service.been.MeetingTimeBean;
import com.dorsario.lock.service.been.MeetingTypeBean;
import com.dorsario.lock.service.been.OrgBean;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.been.RoomNumBean;
import com.dorsario.lock.util.PagedList;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface MeetingService {

    /**
     * Pages through rooms with Page and PageSize, narrowed by Number, the MeetingDate int and the
     * StartTime/EndTime window. The starTime argument is sent under StartTime, and a null String
     * argument leaves its field out of the body.
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/GetMeetingRoomList")
    Observable<ResponseWrapper<PagedList<MeetingRoomBean>>> getMeetingRoomList(@Field("Number") String number,
                                                                        @Field("IsListMeetingTime") String isListMeetingTime, @Field("MeetingDate") int meetingDate,
                                                                        @Field("StartTime") String starTime, @Field("EndTime") String endTime, @Field("Page") int page,
                                                                        @Field("PageSize") int pageSize);

    /**
     * MeetingAccounts and MeetingFlowNode are single strings, so any list of attendees or approval
     * nodes must already be encoded into one value before the call; the reply payload is untyped
     * as Object.
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/addMeeting")
    Observable<ResponseWrapper<Object>> addMeeting(@Field("MeetingRoomId") String meetingRoomId,
                                            @Field("StaffId") String staffId, @Field("MeetingType") int meetingType, @Field("Title") String title,
                                            @Field("StartTime") String startTime, @Field("EndTime") String endTime, @Field("Remark") String remark,
                                            @Field("MeetingAccounts") String meetingAccounts,
                                            @Field("MeetingFlowNode") String meetingFlowNode);

    /**
     * Returns one page of the user's meetings for the StartTime to EndTime range, paged by Page
     * and PageSize.
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/GetMyMeetingList")
    Observable<ResponseWrapper<PagedList<MeetingBean>>> getMyMeetingList(@Field("StartTime") String startTime,
                                                                  @Field("EndTime") String endTime, @Field("Page") int page, @Field("PageSize") int pageSize);

    /**
     * Unlike getMyMeetingList it takes no page fields, so the whole StartTime to EndTime range
     * comes back as one list of DatePointBean.
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/CountMyMeetingByDate")
    Observable<ResponseWrapper<List<DatePointBean>>> countMyMeetingByDate(@Field("StartTime") String startTime,
                                                                   @Field("EndTime") String endTime);

    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/GetFlowNode")
    Observable<ResponseWrapper<List<MeetingCheckFlowNode>>> getFlowNodes(@Field("FlowId") String flowId,
                                                                  @Field("MeetingRoomId") String meetingRoomId);

    /**
     * The searchKey argument is sent under Name; passing null drops that field rather than sending
     * an empty value.
     */
    @FormUrlEncoded
    @POST("/VSMO/User/StaffInter/GetFlatListByPid")
    Observable<ResponseWrapper<List<PeopleBean>>> getStaffListByPid(@Field("Pid") String pid, @Field("Name") String searchKey);

    /**
     * MeetingDate is a String here, while getMeetingRoomList takes it as an int, so the two calls
     * expect the date in different Java types.
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/GetMeetingRoomTimePoint")
    Observable<ResponseWrapper<MeetingTimeBean>> getMeetingRoomTimePoint(@Field("MeetingRoomId") String meetingRoomId,
                                                                  @Field("MeetingDate") String meetingDate);

    /**
     * Five identifiers name the meeting, flow, node, receiving staff member and meeting flow node
     * record; the Boolean payload is the answer to the remind request.
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/AddMeetingAuditRemind")
    Observable<ResponseWrapper<Boolean>> addMeetingAuditRemind(@Field("MeetingId") String meetingId,
                                                        @Field("FlowId") String flowId, @Field("NodeId") String nodeId, @Field("ToStaffId") String toStaffId,
                                                        @Field("MeetingFlowNodeId") String meetingFlowNodeId);

    /**
     * AuditStatus is passed as a String, and Remark travels with the decision in the same request.
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/AuditMeeting")
    Observable<ResponseWrapper<Object>> auditMeeting(@Field("MeetingId") String meetingId,
                                              @Field("MeetingFlowNodeId") String meetingFlowNodeId, @Field("AuditStatus") String auditStatus,
                                              @Field("Remark") String remark);

    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/GetMeetingRoomInfo")
    Observable<ResponseWrapper<MeetingRoomBean>> getMeetingRoomInfo(@Field("Id") String Id);

    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/GetMeetingInfo")
    Observable<ResponseWrapper<MeetingBean>> getMeetingInfo(@Field("Id") String Id);

    /**
     * The access token is sent as an ordinary body field, not as a header; getMeetingTypes does
     * the same.
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/GetMeetingRoomNumList")
    Observable<ResponseWrapper<List<RoomNumBean>>> getMeetingRoomNumList(@Field("AccessToken") String accessToken);

    /**
     * Takes only the meeting Id and answers with a Boolean; cancelMeeting below has the same
     * shape.
     */
    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/AheadEndMeeting")
    Observable<ResponseWrapper<Boolean>> aheadEndMeeting(@Field("Id") String Id);

    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/CancelMeeting")
    Observable<ResponseWrapper<Boolean>> cancelMeeting(@Field("Id") String Id);

    // 내부 직원 자료 가져오기(Y)
    @FormUrlEncoded
    @POST("/VSMO/User/StaffInter/Info")
    Observable<ResponseWrapper<PeopleBean>> getStaffInfo(@Field("Id") String id);

    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/GetMeetingType")
    Observable<ResponseWrapper<List<MeetingTypeBean>>> getMeetingTypes(@Field("AccessToken") String accessToken);

    @FormUrlEncoded
    @POST("/VSMO/Meeting/MeetingApp/GetMyCheckMeetingList")
    Observable<ResponseWrapper<PagedList<MeetingBean>>> getMyCheckMeetingList(@Field("AuditStatus") String auditStatus, @Field("Page") int page, @Field("PageSize") int pageSize);

    // 내부 직원 자료 가져오기(MY)
    @FormUrlEncoded
    @POST("/VSMO/User/StaffInter/Me")
    Observable<ResponseWrapper<PeopleBean>> getMyStaffInfo(@Field("empty_post_void_filed") int empty);

    // 부문 목록 정보 가져오기(Y)
    @FormUrlEncoded
    @POST("/VSMO/User/StaffInter/ListWithOrgGroup")
    Observable<ResponseWrapper<List<OrgBean>>> getStaffListWithOrgGroup(@Field("empty_post_void_filed") int empty);

    @FormUrlEncoded
    @POST("/VSMO/Common/Config/GetStaffConfig")
    Observable<ResponseWrapper<PeopleBean>> getStaffConfig(@Field("empty_post_void_filed") int empty);

}
