package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.lock.service.been.OfficeUserBean;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * 智能办公的员工资料
 */
public interface OfficeUserApi {

    /**
     * 登录用户自己的员工资料；参数只是占位（表单不能为空），同 MeetingService.getMyStaffInfo
     */
    @FormUrlEncoded
    @POST("/VSMO/User/StaffInter/Me")
    Observable<ResponseWrapper<OfficeUserBean>> getUserInfo(@Field("empty_post_void_filed") int empty);
}
