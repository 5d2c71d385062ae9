package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.lock.community.property.bean.PayResultBean;
import com.dorsario.lock.community.property.bean.PropertyOrderBean;

import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * Retrofit interface of an existing order as the order detail screen uses it: pay it again
 * (a new Ping++ charge), cancel it, check its status and read its result. The same server
 * endpoints as PayService.
 */
public interface OrderService {

    @POST("/V3/Pay/CreateCharge")
    @FormUrlEncoded
    Observable<ResponseWrapper<Map<String, String>>> createCharge(@Field("OrderNo") String orderNo,
                                                                 @Field("Channel") String channel);

    @POST("/V3/Pay/CancelOrder")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> cancelOrder(@Field("OrderNo") String orderNo);

    @POST("/V3/Pay/OrderStatus")
    @FormUrlEncoded
    Observable<ResponseWrapper<PropertyOrderBean>> checkOrder(@Field("OrderNo") String orderNo);

    @POST("/V3/Pay/PayResult")
    @FormUrlEncoded
    Observable<ResponseWrapper<PayResultBean>> queryPayResult(@Field("OrderNo") String orderNo);
}
