package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.lock.community.property.bean.CouponBean;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * 优惠券
 */
public interface CouponApi {

    /**
     * 我的优惠券，一页；nextString 为 null 取第一页，status 1 为可用的券
     */
    @FormUrlEncoded
    @POST("/V3/Coupon/GetCouponList")
    Observable<ResponseWrapper<PagedData<CouponBean>>> getCoupons(@Field("NextString") String nextString,
                                                                 @Field("Status") int status);
}
