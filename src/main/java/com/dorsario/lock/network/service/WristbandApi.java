/*
 * Declares two wristband calls: one uploads data for a device as a single Upload string, and the
 * other fetches a day's log records for a long timestamp. Both use paths without a leading slash.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.lock.bracelet.bean.BraceletLogInfo;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface WristbandApi {

    @POST("V3/Wristband/UploadDataMulti")
    @FormUrlEncoded
    Observable<ResponseWrapper<String>> uploadWristbandData(@Field("Upload") String Upload,
                                                            @Field("DeviceId") String DeviceId);

    @POST("V3/Wristband/GetDayData")
    @FormUrlEncoded
    Observable<ResponseWrapper<List<BraceletLogInfo>>> getWristbandDayData(@Field("Timestamp") long Timestamp);
}
