/*
 * Declares the Retrofit 1 endpoints behind messages, announcements, check-in schedules, custodian
 * open logs, reply threads and notifications. Each is a form-encoded POST returning an RxJava
 * Observable of a ResponseWrapper. Two paging styles appear: PagedList results take numeric Page
 * and PageSize fields, or PageIndex for announcements, while the NextString methods return
 * PagedData and take that string in place of a page number. Several methods send only the
 * empty_post_void_filed field, which Retrofit 1 needs because it rejects a form-encoded method
 * with no @Field.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.ptr.model.PagedData;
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

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface MessageService {

    /**
     * BusinessType and Status are ints and so always sent; together with Page and PageSize they
     * select one page of Message entries.
     */
    @FormUrlEncoded
    @POST("VSMO/Message/App/SelectMessage")
    Observable<ResponseWrapper<PagedList<Message>>> selectMessages(@Field("BusinessType") int businessType,
                              @Field("Page") int page, @Field("PageSize") int pageSize, @Field("Status") int status);

    /**
     * Asks for the AttendanceBean of one Date within one company; a null CompanyId or Date leaves
     * that field out of the body.
     */
    @FormUrlEncoded
    @POST("/CheckIn/GetCheckInItems")
    Observable<ResponseWrapper<AttendanceBean>> getCheckInItems(@Field("Date") String date, @Field("CompanyId") String companyId);

    //순찰기록
    @FormUrlEncoded
    @POST("/CheckIn/GetScheduleExecRecord")
    Observable<ResponseWrapper<ArrayList<ScheduleBean>>> getScheduleExecRecords(@Field("CompanyId") String companyId, @Field("Date") String date);

    /**
     * Records a check-in for LockId under CompanyId; the reply payload is untyped as Object.
     */
    @FormUrlEncoded
    @POST("/CheckIn/SetCheckInItems")
    Observable<ResponseWrapper<Object>> setCheckInItems(@Field("CompanyId") String companyId, @Field("LockId") String lockId);

    /**
     * Selects open logs by Phone and continues from the NextString token rather than a page
     * number.
     */
    @FormUrlEncoded
    @POST("V3/Custodian/Openlogs")
    Observable<ResponseWrapper<PagedData<CareTaBean>>> getCustodianOpenLogs(@Field("Phone") String phone, @Field("NextString") String nextString);

    /**
     * Pages through to-do events with Page and PageSize alone and sends no filter fields.
     */
    @FormUrlEncoded
    @POST("VSMO/Event/DealEvent/GetDealEventList")
    Observable<ResponseWrapper<PagedList<Todo>>> getDealEventList(@Field("Page") int page, @Field("PageSize") int pageSize);

    //요청 기록(Y)
    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/viewerList")
    Observable<ResponseWrapper<PagedData<VisitorBean>>> getViewerList(@Field("empty_post_void_filed") String empty, @Field("PageSize") int pageSize, @Field("NextString") String nextString);

    // 나에게 응답 기록(Y)
    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/ReplyMeList")
    Observable<ResponseWrapper<PagedData<CommentBean>>> getReplyMeList(@Field("empty_post_void_filed") String empty, @Field("PageSize") int pageSize, @Field("NextString") String nextString);

    //내가 응답한 기록(Y)
    @FormUrlEncoded
    @POST("/V3/ZhiMaWu/MyReplyList")
    Observable<ResponseWrapper<PagedData<CommentBean>>> getMyReplyList(@Field("empty_post_void_filed") String empty, @Field("PageSize") int pageSize, @Field("NextString") String nextString);

    //읽은 메세지 정보 처리(Y)
    @FormUrlEncoded
    @POST("/Announcement/SetRead")
    Observable<ResponseWrapper<Object>> setAnnouncementRead(@Field("AnnouncementId") String announcementId);

    //의심 체크인정보 보고(Y)
    @FormUrlEncoded
    @POST("/CheckIn/SetScheduleComplainRecord")
    Observable<ResponseWrapper<Object>> setScheduleComplainRecord(@Field("CompanyId") String companyId, @Field("ComplainDesc") String complainDesc, @Field("ExecRecodeId") String execRecordId);

    //벌리에 알린 메세지 가져오기(Null)
    @FormUrlEncoded
    @POST("/Announcement/GetUnReadInfo")
    Observable<ResponseWrapper<UnreadVillageNoticeStat>> getUnreadAnnouncementStat(@Field("VillageId") String villageId);

    //의심 체크인정보 보고 가져오기(Y)
    @FormUrlEncoded
    @POST("/CheckIn/GetScheduleComplainRecord")
    Observable<ResponseWrapper<RecordBean>> getScheduleComplainRecord(@Field("ComplainId") String complainId);

    /**
     * 推送消息同步
     */
    @FormUrlEncoded
    @POST("/Message/Sync")
    Observable<ResponseWrapper<ArrayList<JpushMessage>>> syncMessages(@Field("empty_post_void_filed") String lastCheckTime);

    /**
     * 通知列表
     */
    @FormUrlEncoded
    @POST("V3/Notification/List")
    Observable<ResponseWrapper<PagedData<ParkingMessageBean>>> getNotificationList(@Field("empty_post_void_filed") String orderNumber);

    //SMO 메세지 통계처리(Y)
    @FormUrlEncoded
    @POST("VSMO/Message/App/CountMessageOfNoRead")
    Observable<ResponseWrapper<List<MessageStat>>> countUnreadMessages(@Field("empty_post_void_filed") String empty);

    //SMO 메세지 읽음정보 처리(Y)
    @FormUrlEncoded
    @POST("VSMO/Message/App/SetMessageStatus")
    Observable<ResponseWrapper<Object>> setMessageStatus(@Field("MessageIds") String messageIds);

    //SMO에서 받은 메세지 삭제(Y)
    @FormUrlEncoded
    @POST("VSMO/Message/App/DeleMessage")
    Observable<ResponseWrapper<Object>> deleteMessages(@Field("Ids") String messageIds);

    //공지 불러오기(Y)
    @FormUrlEncoded
    @POST("/Announcement/List")
    Observable<ResponseWrapper<PagedList<DBAnnounce>>> getAnnouncementList(@Field("VillageId") String villageId, @Field("PageIndex") int pageIndex, @Field("PageSize") int pageSize);

}
