/*
 * Declares the advertisement endpoints as a Retrofit interface. Each method turns its arguments
 * into the form fields of a POST and returns an RxJava Observable that yields the server's
 * ResponseWrapper. The request runs only when the Observable is subscribed. Two methods share the
 * statistics path and differ only in the fields they send.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.lock.ad.bean.AdResult;
import com.dorsario.lock.ad.bean.NewAdResult;
import com.dorsario.lock.ad.bean.UserAdList;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface AdApi {
    @POST("/Advertisement/GetAD")
    @FormUrlEncoded
    Observable<ResponseWrapper<AdResult>> getAd(@Field("ADLocationInApp") int aDLocationInApp,
                                                @Field("LockId") String lockId,
                                                @Field("LockType") int lockType,
                                                @Field("MacAddress") String macAddress);

    /**
     * Shares its path with reportAdView. This variant adds the project, range, village, building
     * and MAC fields. It also sends ADLocationInApp as a String where reportAdView sends an int;
     * form encoding writes both as the same text.
     */
    @POST("/Advertisement/Statistical")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> reportAdClick(@Field("ADId") String aDId,
                                                      @Field("Type") int type,
                                                      @Field("ADLocationInApp") String aDLocationInApp,
                                                      @Field("ProjectId") String projectId,
                                                      @Field("RangeId") String rangeId,
                                                      @Field("VillageId") String villageId,
                                                      @Field("BuildingId") String buildingId,
                                                      @Field("MacAddress") String MacAddress);

    @POST("/Advertisement/Statistical")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> reportAdView(@Field("ADLocationInApp") int aDLocationInApp,
                                                     @Field("ADId") String aDId,
                                                     @Field("Type") int type);

    @POST("/Advertisement/GetUserADList")
    @FormUrlEncoded
    Observable<ResponseWrapper<UserAdList>> getUserAdList(@Field("empty_post_void_filed") int empty);

    @POST("/Advertisement/NewGetAD")
    @FormUrlEncoded
    Observable<ResponseWrapper<NewAdResult>> getNewAd(@Field("ADLocationId") int aDLocationId,
                                                      @Field("Country") String country,
                                                      @Field("VillageId") String villageId);
}
