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

import retrofit.a.c;
import retrofit.a.e;
import retrofit.a.m;
import rx.a_2;

public interface MeetingService {

    /**
     * MeetingDate goes out as an int here but as a String in getMeetingRoomTimePoint. The Java
     * parameter starTime is sent under the key StartTime, so only the key string matters to the
     * server.
     */
    @e
    @m("/VSMO/Meeting/MeetingApp/GetMeetingRoomList")
    a_2<ResponseWrapper<PagedList<MeetingRoomBean>>> getMeetingRoomList(@c("Number") String number,
                                                                        @c("IsListMeetingTime") String isListMeetingTime, @c("MeetingDate") int meetingDate,
                                                                        @c("StartTime") String starTime, @c("EndTime") String endTime, @c("Page") int page,
                                                                        @c("PageSize") int pageSize);

    /**
     * MeetingAccounts and MeetingFlowNode are each passed as one String. Callers must serialize
     * lists of attendees or flow nodes into that string before calling.
     */
    @e
    @m("/VSMO/Meeting/MeetingApp/addMeeting")
    a_2<ResponseWrapper<Object>> addMeeting(@c("MeetingRoomId") String meetingRoomId,
                                            @c("StaffId") String staffId, @c("MeetingType") int meetingType, @c("Title") String title,
                                            @c("StartTime") String startTime, @c("EndTime") String endTime, @c("Remark") String remark,
                                            @c("MeetingAccounts") String meetingAccounts,
                                            @c("MeetingFlowNode") String meetingFlowNode);

    @e
    @m("/VSMO/Meeting/MeetingApp/GetMyMeetingList")
    a_2<ResponseWrapper<PagedList<MeetingBean>>> getMyMeetingList(@c("StartTime") String startTime,
                                                                  @c("EndTime") String endTime, @c("Page") int page, @c("PageSize") int pageSize);

    /**
     * Takes the same StartTime and EndTime keys as getMyMeetingList but returns a plain List
     * instead of a PagedList, so there are no Page or PageSize fields.
     */
    @e
    @m("/VSMO/Meeting/MeetingApp/CountMyMeetingByDate")
    a_2<ResponseWrapper<List<DatePointBean>>> countMyMeetingByDate(@c("StartTime") String startTime,
                                                                   @c("EndTime") String endTime);

    @e
    @m("/VSMO/Meeting/MeetingApp/GetFlowNode")
    a_2<ResponseWrapper<List<MeetingCheckFlowNode>>> getFlowNodes(@c("FlowId") String flowId,
                                                                  @c("MeetingRoomId") String meetingRoomId);

    /**
     * The Java parameter searchKey is sent under the key Name.
     */
    @e
    @m("/VSMO/User/StaffInter/GetFlatListByPid")
    a_2<ResponseWrapper<List<PeopleBean>>> getStaffListByPid(@c("Pid") String pid, @c("Name") String searchKey);

    @e
    @m("/VSMO/Meeting/MeetingApp/GetMeetingRoomTimePoint")
    a_2<ResponseWrapper<MeetingTimeBean>> getMeetingRoomTimePoint(@c("MeetingRoomId") String meetingRoomId,
                                                                  @c("MeetingDate") String meetingDate);

    /**
     * Returns a Boolean result, while addMeeting and auditMeeting return an untyped Object.
     * Callers read the result differently depending on the method.
     */
    @e
    @m("/VSMO/Meeting/MeetingApp/AddMeetingAuditRemind")
    a_2<ResponseWrapper<Boolean>> addMeetingAuditRemind(@c("MeetingId") String meetingId,
                                                        @c("FlowId") String flowId, @c("NodeId") String nodeId, @c("ToStaffId") String toStaffId,
                                                        @c("MeetingFlowNodeId") String meetingFlowNodeId);

    /**
     * AuditStatus is a String here, and getMyCheckMeetingList also takes a String AuditStatus.
     */
    @e
    @m("/VSMO/Meeting/MeetingApp/AuditMeeting")
    a_2<ResponseWrapper<Object>> auditMeeting(@c("MeetingId") String meetingId,
                                              @c("MeetingFlowNodeId") String meetingFlowNodeId, @c("AuditStatus") String auditStatus,
                                              @c("Remark") String remark);

    @e
    @m("/VSMO/Meeting/MeetingApp/GetMeetingRoomInfo")
    a_2<ResponseWrapper<MeetingRoomBean>> getMeetingRoomInfo(@c("Id") String Id);

    @e
    @m("/VSMO/Meeting/MeetingApp/GetMeetingInfo")
    a_2<ResponseWrapper<MeetingBean>> getMeetingInfo(@c("Id") String Id);

    /**
     * This sends AccessToken as an explicit form field, unlike most calls in this interface.
     */
    @e
    @m("/VSMO/Meeting/MeetingApp/GetMeetingRoomNumList")
    a_2<ResponseWrapper<List<RoomNumBean>>> getMeetingRoomNumList(@c("AccessToken") String accessToken);

    @e
    @m("/VSMO/Meeting/MeetingApp/AheadEndMeeting")
    a_2<ResponseWrapper<Boolean>> aheadEndMeeting(@c("Id") String Id);

    @e
    @m("/VSMO/Meeting/MeetingApp/CancelMeeting")
    a_2<ResponseWrapper<Boolean>> cancelMeeting(@c("Id") String Id);

    // 내부 직원 자료 가져오기(Y)
    @e
    @m("/VSMO/User/StaffInter/Info")
    a_2<ResponseWrapper<PeopleBean>> getStaffInfo(@c("Id") String id);

    /**
     * This also sends AccessToken as an explicit form field.
     */
    @e
    @m("/VSMO/Meeting/MeetingApp/GetMeetingType")
    a_2<ResponseWrapper<List<MeetingTypeBean>>> getMeetingTypes(@c("AccessToken") String accessToken);

    @e
    @m("/VSMO/Meeting/MeetingApp/GetMyCheckMeetingList")
    a_2<ResponseWrapper<PagedList<MeetingBean>>> getMyCheckMeetingList(@c("AuditStatus") String auditStatus, @c("Page") int page, @c("PageSize") int pageSize);

    // 내부 직원 자료 가져오기(MY)
    @e
    @m("/VSMO/User/StaffInter/Me")
    a_2<ResponseWrapper<PeopleBean>> getMyStaffInfo(@c("empty_post_void_filed") int empty);

    // 부문 목록 정보 가져오기(Y)
    @e
    @m("/VSMO/User/StaffInter/ListWithOrgGroup")
    a_2<ResponseWrapper<List<OrgBean>>> getStaffListWithOrgGroup(@c("empty_post_void_filed") int empty);

    /**
     * Like getMyStaffInfo, this sends only the placeholder field empty_post_void_filed, so the
     * form body is never empty. The value passed in has no other use in this interface.
     */
    @e
    @m("/VSMO/Common/Config/GetStaffConfig")
    a_2<ResponseWrapper<PeopleBean>> getStaffConfig(@c("empty_post_void_filed") int empty);

}
