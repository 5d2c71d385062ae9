/*
 * Declares home-feed calls: fetching transit news for a village and zip, marking a message read,
 * and paging the new-neighbour list. Each is a form-encoded POST that returns an RxJava Observable
 * of a ResponseWrapper.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.lock.pass.homefeed.domain.HomeFeedResponse;
import com.dorsario.lock.pass.homefeed.domain.NewNeighbour;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface NewsApi {
    @POST("/V3/NewsRemind/TransitNews")
    @FormUrlEncoded
    Observable<ResponseWrapper<HomeFeedResponse>> getTransitNews(@Field("VillageId") String villageId,
                                                                 @Field("Zip") String zip);

    @POST("/V3/NewsRemind/SetHadRead")
    @FormUrlEncoded
    Observable<ResponseWrapper<String>> setMessageRead(@Field("MessageId") String messageId,
                                                       @Field("MessageType") String messageType);

    /**
     * The NextString field is filled from the int startPage, so it is sent as decimal text, for
     * example "2". PageSize travels beside it.
     */
    @POST("/V3/ZhiMaWu/MyNewNeighbour")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<NewNeighbour>>> getMyNewNeighbours(@Field("VillageId") String villageId,
                                                                            @Field("PageSize") int pageSize,
                                                                            @Field("NextString") int startPage);
}
