package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.lock.bean.Todo;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * 待办事项（会议审批、补卡审批）：分页列表与删除
 */
public interface TodoService {

    /**
     * 一页待办；LastId 为已加载的条数（刷新时为 0）
     */
    @FormUrlEncoded
    @POST("/VSMO/Event/DealEvent/GetDealEventList")
    Observable<ResponseWrapper<PagedData<Todo>>> getTodoList(@Field("Flag") int flag,
                                                            @Field("LastId") int lastId);

    @FormUrlEncoded
    @POST("/VSMO/Event/DealEvent/DeleteDealEvent")
    Observable<ResponseWrapper<Object>> deleteTodo(@Field("Id") String id);
}
