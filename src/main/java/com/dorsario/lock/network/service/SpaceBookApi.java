/*
 * Declares calls for booking meeting and office space: listing spaces and cities, reading space
 * details and stock, managing bookers, creating a product id, paying, cancelling and listing order
 * history. Each is a form-encoded POST that returns an RxJava Observable of a ResponseWrapper.
 * Most paths sit under /V3/SpaceBook, but payOrder uses /Payment and cancelOrder uses /Order, and
 * both return plain string maps.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.lock.lanyuan.meeting.bean.MeetingListBean;
import com.dorsario.lock.lanyuan.meeting.bean.ProductIdBean;
import com.dorsario.lock.lanyuan.meeting.bean.StockMeetMonthBean;
import com.dorsario.lock.lanyuan.office.been.SpaceBookBean;
import com.dorsario.lock.lanyuan.office.been.StockMonthBean;
import com.dorsario.lock.lanyuan.order.bean.OrderDetailsBean;
import com.dorsario.lock.lanyuan.order.bean.WholeBean;
import com.dorsario.lock.lanyuan.station.been.LanYuanCity;
import com.dorsario.lock.lanyuan.station.been.ScheduledPartyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface SpaceBookApi {

    /**
     * Type, CityId and VillageId narrow the list, and NextString with PageSize pages it into
     * PagedData.
     */
    @POST("/V3/SpaceBook/GetList")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<MeetingListBean>>> getMeetingList(@Field("Type") int Type,
                                                                           @Field("CityId") String CityId,
                                                                           @Field("VillageId") String VillageId,
                                                                           @Field("PageSize") int PageSize,
                                                                           @Field("NextString") String NextString);

    /**
     * Returns a map of string pairs rather than a typed bean, so the caller reads the keys it
     * expects by name. ThirdChannel is sent exactly as given.
     */
    @POST("/Payment/Pay")
    @FormUrlEncoded
    Observable<ResponseWrapper<Map<String, String>>> payOrder(@Field("ProductType") int ProductType,
                                                              @Field("ProductId") String ProductId,
                                                              @Field("ThirdChannel") String ThirdChannel);

    /**
     * Posts personal and company details in one form. A null String argument is left out of the
     * form, so CompanyNo and CompanyName can be null when they do not apply.
     */
    @POST("/V3/SpaceBook/SetBooker")
    @FormUrlEncoded
    Observable<ResponseWrapper<String>> setBooker(@Field("Type") int Type,
                                                  @Field("Phone") String Phone,
                                                  @Field("UserName") String UserName,
                                                  @Field("IdNum") String IdNum,
                                                  @Field("CompanyNo") String CompanyNo,
                                                  @Field("CompanyName") String CompanyName);

    /**
     * Sends sixteen fields in one form. StartTime and EndTime are longs sent as decimal text,
     * while Amount and Count are Strings the caller must format itself. The invoice and bank
     * fields that follow are omitted when passed as null.
     */
    @POST("/V3/SpaceBook/GetProductId")
    @FormUrlEncoded
    Observable<ResponseWrapper<ProductIdBean>> getProductId(@Field("Amount") String Amount,
                                                            @Field("BookerInfoId") String BookerInfoId,
                                                            @Field("Count") String Count,
                                                            @Field("Type") int Type,
                                                            @Field("EndTime") long EndTime,
                                                            @Field("StartTime") long StartTime,
                                                            @Field("SpaceId") String SpaceId,
                                                            @Field("Itype") String Itype,
                                                            @Field("InvoiceType") String InvoiceType,
                                                            @Field("InvoiceTitle") String InvoiceTitle,
                                                            @Field("VillageId") String VillageId,
                                                            @Field("Address")String address,
                                                            @Field("TaxPlayerCode")String taxPlayerCode,
                                                            @Field("PhoneNumber")String phoneNumber,
                                                            @Field("BankName")String bankName,
                                                            @Field("BankAccount")String bankAccount);

    /**
     * Shares the SpaceNum path with getStockMonthList. This variant also sends Time and decodes an
     * ArrayList of StockMeetMonthBean. The other sends SpaceId alone and decodes StockMonthBean,
     * so the same endpoint is read into two different beans.
     */
    @POST("/V3/SpaceBook/SpaceNum")
    @FormUrlEncoded
    Observable<ResponseWrapper<ArrayList<StockMeetMonthBean>>> getSpaceNum(@Field("SpaceId") String SpaceId,
                                                                           @Field("Time") long Time);

    @POST("/V3/SpaceBook/SpaceInfo")
    @FormUrlEncoded
    Observable<ResponseWrapper<SpaceBookBean>> getSpaceInfo(@Field("SpaceId") String SpaceId);

    @POST("/V3/SpaceBook/OrderInfo")
    @FormUrlEncoded
    Observable<ResponseWrapper<OrderDetailsBean>> getOrderInfo(@Field("SpaceBookId") String SpaceBookId);

    @POST("/V3/SpaceBook/GetCitys")
    @FormUrlEncoded
    Observable<ResponseWrapper<List<LanYuanCity>>> getCities(@Field("Merchant") String Merchant);

    @POST("/V3/SpaceBook/SpaceNum")
    @FormUrlEncoded
    Observable<ResponseWrapper<List<StockMonthBean>>> getStockMonthList(@Field("SpaceId") String SpaceId);

    @POST("/V3/SpaceBook/DelBooker")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> deleteBooker(@Field("Id") String id);

    /**
     * The parameter named id fills the OrderNo field. Like payOrder, the answer comes back as a
     * plain string map.
     */
    @POST("/Order/Cancel")
    @FormUrlEncoded
    Observable<ResponseWrapper<Map<String, String>>> cancelOrder(@Field("OrderNo") String id);

    /**
     * NextString and PageSize page the history, and Status is an int filter sent beside them.
     */
    @POST("/V3/SpaceBook/HistoryOrder")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<WholeBean>>> getHistoryOrders(@Field("NextString") String next,
                                                                       @Field("PageSize") int pageSize,
                                                                       @Field("Status") int status);

    @POST("/V3/SpaceBook/GetBookers")
    @FormUrlEncoded
    Observable<ResponseWrapper<List<ScheduledPartyBean>>> getBookers(@Field("empty_post_void_filed") int empty);

}
