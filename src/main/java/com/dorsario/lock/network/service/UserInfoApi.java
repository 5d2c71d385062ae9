/*
 * Declares profile calls for score records, user labels and tasks: reading, adding, deleting and
 * setting labels, and listing tasks and default guide labels. Each is a form-encoded POST that
 * returns an RxJava Observable of a ResponseWrapper.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.lock.user.bean.UserInfoBean;
import com.dorsario.lock.user.integral.bean.IntegralRecordBean;
import com.dorsario.lock.user.integral.bean.IntegralTaskBean;
import com.dorsario.lock.user.integral.bean.UserLabelBean;
import com.dorsario.lock.user.integral.bean.UserLabelListBean;
import com.dorsario.lock.user.userinfo.bean.GuideLabelBean;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface UserInfoApi {

    /**
     * ScoreType is filled from the int type and NextString from nexString. The result decodes into
     * PagedData of IntegralRecordBean.
     */
    @POST("/UserInfo/GetUserScoreItem")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<IntegralRecordBean>>> getUserScoreItems(@Field("ScoreType") int type,
                                                                                 @Field("NextString") String nexString);

    @POST("/UserInfo/GetLabel")
    @FormUrlEncoded
    Observable<ResponseWrapper<UserLabelListBean>> getUserLabel(@Field("empty_post_void_filed") String empty);

    // 增加标签
    @POST("/UserInfo/AddLabel")
    @FormUrlEncoded
    Observable<ResponseWrapper<UserLabelBean>> addUserLabel(@Field("LabelName") String LabelName);

    // 删除标签
    @POST("/V3/User/DeleteLabel")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> deleteUserLabel(@Field("LabelId") String LabelName);

    // 设置个人标签
    @POST("/UserInfo/SetLabel")
    @FormUrlEncoded
    Observable<ResponseWrapper<UserInfoBean>> setUserLabel(@Field("LabelIdList") String LabelName);

    // 任务列表
    @POST("/UserInfo/TaskList")
    @FormUrlEncoded
    Observable<ResponseWrapper<List<IntegralTaskBean>>> getIntegralTaskList(@Field("empty_post_void_filed") String empty);

    /**
     * Returns the default labels shown during guidance.
     */
    @POST("/V3/ZhiMaWu/GetDefaultLabel")
    @FormUrlEncoded
    Observable<ResponseWrapper<List<GuideLabelBean>>> getDefaultLabels(@Field("empty_post_void_filed") String empty);
}
