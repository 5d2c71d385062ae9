package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.lock.community.pay.bean.PhoneOrderBean;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * Retrofit interface for the community phone top-up orders.
 */
public interface CommunityPayService {
    /**
     * One page of the user's top-up orders. LastId is the number of orders already shown (0 for
     * the first page); PayType, OrderType and Status filter the list, -1 meaning any.
     */
    @POST("/V3/PhoneRecharge/OrderList")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<PhoneOrderBean>>> getPhoneOrders(@Field("Flag") int flag,
                                                                          @Field("LastId") int lastId,
                                                                          @Field("PayType") int payType,
                                                                          @Field("OrderType") int orderType,
                                                                          @Field("Status") int status);
}
