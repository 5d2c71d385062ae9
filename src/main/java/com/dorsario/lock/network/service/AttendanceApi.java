/*
 * Declares the attendance endpoints: signing in, reading monthly and daily statistics, and
 * submitting, listing, viewing and auditing repair applications. Every call is a form-encoded POST
 * under /VSMO/Attendance that carries the caller's SmoToken and returns an RxJava Observable. Nine
 * of the ten responses are decoded inside a ResponseWrapper, and the two list calls add a
 * PagedList of a nested DataListBean type. getAttendanceRepairAuditWay alone is decoded without
 * the wrapper.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.lock.service.been.AttendanceInfoAndRecordNowBean;
import com.dorsario.lock.service.been.AttendanceNodeBean;
import com.dorsario.lock.service.been.AttendanceRepairAuditBean;
import com.dorsario.lock.service.been.AttendanceRepairAuditListBean;
import com.dorsario.lock.service.been.AttendanceRepairBean;
import com.dorsario.lock.service.been.AttendanceRepairInfoBean;
import com.dorsario.lock.service.been.AttendanceRepairListBean;
import com.dorsario.lock.service.been.AttendanceSingInBean;
import com.dorsario.lock.service.been.AttendanceStatisticDayBean;
import com.dorsario.lock.service.been.AttendanceStatisticMonthBean;
import com.dorsario.lock.util.PagedList;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface AttendanceApi {

    /**
     * Longitude and Latitude go out as float text, so 121.5 is sent as "121.5". Now is the long
     * passed beside the SignDate string, and the interface does not check that the two agree.
     */
    @POST("/VSMO/Attendance/AttendanceStaff/SignIn")
    @FormUrlEncoded
    Observable<ResponseWrapper<AttendanceSingInBean>> signIn(@Field("SmoToken") String SmoToken,
                                                             @Field("AttendanceWay") int AttendanceWay,
                                                             @Field("CheckAddress") String CheckAddress,
                                                             @Field("Longitude") float Longitude,
                                                             @Field("Latitude") float Latitude,
                                                             @Field("SignDate") String SignDate,
                                                             @Field("Now") long now);

    /**
     * ApplyId picks the application and Status is an int sent as decimal text. Reason is free text
     * passed through unchanged.
     */
    @POST("/VSMO/Attendance/AttendanceStaff/AttendanceRepairAudit")
    @FormUrlEncoded
    Observable<ResponseWrapper<AttendanceRepairAuditBean>> auditAttendanceRepair(@Field("ApplyId") int ApplyId,
                                                                                 @Field("SmoToken") String SmoToken,
                                                                                 @Field("Reason") String Reason,
                                                                                 @Field("Status") int Status);

    /**
     * Month and Date are both plain strings, so their format is whatever the caller builds. The
     * interface does not validate either one.
     */
    @POST("/VSMO/Attendance/AttendanceStatistics/GetAttendanceStatistics")
    @FormUrlEncoded
    Observable<ResponseWrapper<AttendanceStatisticMonthBean>> getAttendanceStatistics(@Field("SmoToken") String SmoToken,
                                                                                      @Field("Month") String Month,
                                                                                      @Field("Date") String Date);

    @POST("/VSMO/Attendance/AttendanceStatistics/GetAttendanceStatisticsByDate")
    @FormUrlEncoded
    Observable<ResponseWrapper<AttendanceStatisticDayBean>> getAttendanceStatisticsByDate(@Field("SmoToken") String SmoToken,
                                                                                          @Field("Date") String Date);

    /**
     * Page and PageSize are passed through as given, with Type as an int filter beside them. The
     * result decodes into a PagedList whose items are the nested DataListBean of
     * AttendanceRepairAuditListBean, not the outer bean.
     */
    @POST("/VSMO/Attendance/AttendanceStaff/GetRepairAuditList")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedList<AttendanceRepairAuditListBean.DataListBean>>> getRepairAuditList(@Field("SmoToken") String SmoToken,
                                                                                                          @Field("Type") int Type,
                                                                                                          @Field("Page") int Page,
                                                                                                          @Field("PageSize") int PageSize);

    /**
     * Unlike every other method here, the body is parsed straight into AttendanceNodeBean with no
     * ResponseWrapper. Callers must not expect the wrapper's fields on this result.
     */
    @POST("/VSMO/Attendance/AttendanceStaff/GetAttendanceRepairAuditWay")
    @FormUrlEncoded
    Observable<AttendanceNodeBean> getAttendanceRepairAuditWay(@Field("SmoToken") String SmoToken);

    /**
     * ApplyTime is a long, while Reason and LeaveType are ints and Explain is free text. AuditInfo
     * is a single String, so any structured audit data must be serialized by the caller before the
     * call.
     */
    @POST("/VSMO/Attendance/AttendanceStaff/AttendanceRepair")
    @FormUrlEncoded
    Observable<ResponseWrapper<AttendanceRepairBean>> submitAttendanceRepair(@Field("SmoToken") String SmoToken,
                                                                             @Field("ApplyTime") long ApplyTime,
                                                                             @Field("WorkType") int WorkType,
                                                                             @Field("WorkTime") String WorkTime,
                                                                             @Field("Reason") int Reason,
                                                                             @Field("LeaveType") int LeaveType,
                                                                             @Field("Explain") String Explain,
                                                                             @Field("FlowId") int FlowId,
                                                                             @Field("AuditInfo") String AuditInfo);

    @POST("/VSMO/Attendance/AttendanceStaff/GetAttendanceRepairInfo")
    @FormUrlEncoded
    Observable<ResponseWrapper<AttendanceRepairInfoBean>> getAttendanceRepairInfo(@Field("SmoToken") String SmoToken,
                                                                                  @Field("Id") int Id);

    /**
     * Uses the same paging pattern as getRepairAuditList, but without the Type filter. Items
     * decode into the nested DataListBean of AttendanceRepairListBean.
     */
    @POST("/VSMO/Attendance/AttendanceStaff/GetAttendanceRepairList")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedList<AttendanceRepairListBean.DataListBean>>> getAttendanceRepairList(@Field("SmoToken") String SmoToken,
                                                                                                          @Field("Page") int Page,
                                                                                                          @Field("PageSize") int PageSize);

    @POST("/VSMO/Attendance/AttendanceStaff/GetAttendanceSignInfo")
    @FormUrlEncoded
    Observable<ResponseWrapper<AttendanceInfoAndRecordNowBean>> getAttendanceSignInfo(@Field("SmoToken") String SmoToken);
}
