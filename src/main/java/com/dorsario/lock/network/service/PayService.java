package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.lock.common.ListResult;
import com.dorsario.lock.community.pay.bean.MobileBean;
import com.dorsario.lock.community.pay.bean.PhoneValueBean;
import com.dorsario.lock.community.pay.bean.OrderDetailBean;
import com.dorsario.lock.community.pay.bean.OrderHistoryBean;
import com.dorsario.lock.community.property.bean.PayResultBean;
import com.dorsario.lock.community.property.bean.PropertyOrderBean;

import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * Retrofit interface of the order payment (Ping++): a charge for an order and channel, the order's
 * status, its result (with a coupon it earned), cancelling it and its detail.
 */
public interface PayService {
    /**
     * A Ping++ charge for the order; Data is {"Charge": charge JSON} handed unchanged to
     * PaymentActivity. Channel is "1" Alipay, "2" WeChat, "3" UnionPay.
     */
    @POST("/V3/Pay/CreateCharge")
    @FormUrlEncoded
    Observable<ResponseWrapper<Map<String, String>>> createCharge(@Field("OrderNo") String orderNo,
                                                                 @Field("Channel") String channel);

    /**
     * The order as the server has it; Status 3 means paid.
     */
    @POST("/V3/Pay/OrderStatus")
    @FormUrlEncoded
    Observable<ResponseWrapper<PropertyOrderBean>> checkOrder(@Field("OrderNo") String orderNo);

    /**
     * The same answer as checkOrder (the bill payment screen's name for it).
     */
    @POST("/V3/Pay/OrderStatus")
    @FormUrlEncoded
    Observable<ResponseWrapper<PropertyOrderBean>> checkPayStatus(@Field("OrderNo") String orderNo);

    /**
     * The result of a paid order, with the coupon the payment earned (none: null).
     */
    @POST("/V3/Pay/PayResult")
    @FormUrlEncoded
    Observable<ResponseWrapper<PayResultBean>> getPayResult(@Field("OrderNo") String orderNo);

    @POST("/V3/Pay/CancelOrder")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> cancelOrder(@Field("OrderNo") String orderNo);

    /**
     * One page of the user's life-pay (water, electricity, gas) orders, newest first; LastId is the
     * number of orders already shown.
     */
    @POST("/V3/LifePay/OrderList")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<OrderDetailBean>>> getLifeOrders(@Field("LastId") int lastId);

    /**
     * The user's orders of one type ("4" phone top-up), all in one answer; Keyword filters by the
     * account (BillKey) when not empty.
     */
    @POST("/V3/Pay/OrderHistory")
    @FormUrlEncoded
    Observable<ResponseWrapper<ListResult<OrderHistoryBean>>> getOrderHistory(@Field("Type") String type,
                                                                              @Field("Keyword") String keyword);

    @POST("/V3/Pay/OrderDetail")
    @FormUrlEncoded
    Observable<ResponseWrapper<OrderDetailBean>> getOrderDetail(@Field("OrderNo") String orderNo);

    // 手机充值

    /**
     * 可选的充值面额；Phone 为空时是通用的面额
     */
    @POST("/V3/PhoneRecharge/PayValues")
    @FormUrlEncoded
    Observable<ResponseWrapper<PhoneValueBean>> getPhonePayValues(@Field("Phone") String phone);

    /**
     * 号码归属地与运营商
     */
    @POST("/V3/PhoneRecharge/Attribution")
    @FormUrlEncoded
    Observable<ResponseWrapper<MobileBean>> queryPhoneAttribution(@Field("Phone") String phone);

    /**
     * 号码和面额对应的商品，Data 为 {"ProductId": ...}；Type "4" 为话费
     */
    @POST("/V3/Pay/QueryProduct")
    @FormUrlEncoded
    Observable<ResponseWrapper<Map<String, String>>> queryProduct(@Field("Phone") String phone,
                                                                 @Field("Amount") String amount,
                                                                 @Field("CityId") String cityId,
                                                                 @Field("Type") String type,
                                                                 @Field("BillKey") String billKey);

    /**
     * 下单（第三方渠道支付），Data 为 {"OrderNo": ...}；BalanceAmount 为余额抵扣的金额
     */
    @POST("/V3/Pay/CreateOrder")
    @FormUrlEncoded
    Observable<ResponseWrapper<Map<String, String>>> createOrder(@Field("OrderType") int orderType,
                                                                @Field("ProductId") String productId,
                                                                @Field("BalanceAmount") String balanceAmount,
                                                                @Field("CouponId") String couponId,
                                                                @Field("AddressId") String addressId);

    /**
     * 下单并全部用余额支付
     */
    @POST("/V3/Pay/CreateBalanceOrder")
    @FormUrlEncoded
    Observable<ResponseWrapper<PropertyOrderBean>> createBalanceOrder(@Field("OrderType") int orderType,
                                                                     @Field("ProductId") String productId,
                                                                     @Field("BalanceAmount") String balanceAmount,
                                                                     @Field("CouponId") String couponId);
}
