package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.ptr.bean.PagedData;
import com.dorsario.lock.bean.Message;
import com.dorsario.lock.bean.MessageStat;
import com.dorsario.lock.bean.Todo;
import com.dorsario.lock.bean.UnreadVillageNoticeStat;
import com.dorsario.lock.community.attcard.bean.AttendanceBean;
import com.dorsario.lock.community.attcard.bean.RecordBean;
import com.dorsario.lock.community.attcard.bean.ScheduleBean;
import com.dorsario.lock.db.dao.DBAnnounce;
import com.dorsario.lock.jpush.JpushMessage;
import com.dorsario.lock.message.bean.CareTaBean;
import com.dorsario.lock.message.bean.CommentBean;
import com.dorsario.lock.message.bean.ParkingMessageBean;
import com.dorsario.lock.message.bean.VisitorBean;
import com.dorsario.lock.util.PagedList;

import java.util.ArrayList;
import java.util.List;

import retrofit.a.c;
import retrofit.a.e;
import retrofit.a.m;
import rx.a_2;

/**
 * Paths here are mixed, some with a leading slash and some without. Under the usual Retrofit
 * resolution, a path with a leading slash starts from the host root and one without starts
 * relative to the base URL. Changing the slash can therefore change the endpoint that is called.
 */
public interface MessageService {

    /**
     * Paging uses Page and PageSize and returns a PagedList. The calls that return PagedData page
     * by a NextString cursor instead.
     */
    @e
    @m("VSMO/Message/App/SelectMessage")
    a_2<ResponseWrapper<PagedList<Message>>> selectMessages(@c("BusinessType") int businessType,
                              @c("Page") int page, @c("PageSize") int pageSize, @c("Status") int status);

    @e
    @m("/CheckIn/GetCheckInItems")
    a_2<ResponseWrapper<AttendanceBean>> getCheckInItems(@c("Date") String date, @c("CompanyId") String companyId);

    //순찰기록
    @e
    @m("/CheckIn/GetScheduleExecRecord")
    a_2<ResponseWrapper<ArrayList<ScheduleBean>>> getScheduleExecRecords(@c("CompanyId") String companyId, @c("Date") String date);

    @e
    @m("/CheckIn/SetCheckInItems")
    a_2<ResponseWrapper<Object>> setCheckInItems(@c("CompanyId") String companyId, @c("LockId") String lockId);

    /**
     * NextString is the cursor for the next page of results.
     */
    @e
    @m("V3/Custodian/Openlogs")
    a_2<ResponseWrapper<PagedData<CareTaBean>>> getCustodianOpenLogs(@c("Phone") String phone, @c("NextString") String nextString);

    /**
     * Pages by Page and PageSize and returns a PagedList, the same style as selectMessages.
     */
    @e
    @m("VSMO/Event/DealEvent/GetDealEventList")
    a_2<ResponseWrapper<PagedList<Todo>>> getDealEventList(@c("Page") int page, @c("PageSize") int pageSize);

    //요청 기록(Y)
    @e
    @m("/V3/ZhiMaWu/viewerList")
    a_2<ResponseWrapper<PagedData<VisitorBean>>> getViewerList(@c("empty_post_void_filed") String empty, @c("PageSize") int pageSize, @c("NextString") String nextString);

    // 나에게 응답 기록(Y)
    @e
    @m("/V3/ZhiMaWu/ReplyMeList")
    a_2<ResponseWrapper<PagedData<CommentBean>>> getReplyMeList(@c("empty_post_void_filed") String empty, @c("PageSize") int pageSize, @c("NextString") String nextString);

    //내가 응답한 기록(Y)
    @e
    @m("/V3/ZhiMaWu/MyReplyList")
    a_2<ResponseWrapper<PagedData<CommentBean>>> getMyReplyList(@c("empty_post_void_filed") String empty, @c("PageSize") int pageSize, @c("NextString") String nextString);

    //읽은 메세지 정보 처리(Y)
    @e
    @m("/Announcement/SetRead")
    a_2<ResponseWrapper<Object>> setAnnouncementRead(@c("AnnouncementId") String announcementId);

    //의심 체크인정보 보고(Y)
    @e
    @m("/CheckIn/SetScheduleComplainRecord")
    a_2<ResponseWrapper<Object>> setScheduleComplainRecord(@c("CompanyId") String companyId, @c("ComplainDesc") String complainDesc, @c("ExecRecodeId") String execRecordId);

    //벌리에 알린 메세지 가져오기(Null)
    @e
    @m("/Announcement/GetUnReadInfo")
    a_2<ResponseWrapper<UnreadVillageNoticeStat>> getUnreadAnnouncementStat(@c("VillageId") String villageId);

    //의심 체크인정보 보고 가져오기(Y)
    @e
    @m("/CheckIn/GetScheduleComplainRecord")
    a_2<ResponseWrapper<RecordBean>> getScheduleComplainRecord(@c("ComplainId") String complainId);

    /**
     * 推送消息同步
     */
    @e
    @m("/Message/Sync")
    a_2<ResponseWrapper<ArrayList<JpushMessage>>> syncMessages(@c("empty_post_void_filed") String lastCheckTime);

    /**
     * 通知列表
     */
    @e
    @m("V3/Notification/List")
    a_2<ResponseWrapper<PagedData<ParkingMessageBean>>> getNotificationList(@c("empty_post_void_filed") String orderNumber);

    //SMO 메세지 통계처리(Y)
    @e
    @m("VSMO/Message/App/CountMessageOfNoRead")
    a_2<ResponseWrapper<List<MessageStat>>> countUnreadMessages(@c("empty_post_void_filed") String empty);

    //SMO 메세지 읽음정보 처리(Y)
    @e
    @m("VSMO/Message/App/SetMessageStatus")
    a_2<ResponseWrapper<Object>> setMessageStatus(@c("MessageIds") String messageIds);

    //SMO에서 받은 메세지 삭제(Y)
    @e
    @m("VSMO/Message/App/DeleMessage")
    a_2<ResponseWrapper<Object>> deleteMessages(@c("Ids") String messageIds);

    //공지 불러오기(Y)
    @e
    @m("/Announcement/List")
    a_2<ResponseWrapper<PagedList<DBAnnounce>>> getAnnouncementList(@c("VillageId") String villageId, @c("PageIndex") int pageIndex, @c("PageSize") int pageSize);

}
