/*
 * Declares calls that fetch service information for a village and the list of service buttons.
 * Each is a form-encoded POST that returns an RxJava Observable of a ResponseWrapper.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.lock.community.bean.ServiceInfo;
import com.dorsario.lock.pass.beans.ServiceButton;
import com.dorsario.lock.service.been.ServiceInfo2;

import java.util.ArrayList;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface ServiceApi {
    @POST("/V3/Service/GetServiceInfo")
    @FormUrlEncoded
    Observable<ResponseWrapper<ServiceInfo>> getServiceInfo(@Field("VillageId") String villageId,
                                                            @Field("VillageType") int type,
                                                            @Field("Recommend") String recommend);

    /**
     * Sends the same first three fields as getServiceInfo and adds Zip and IsSmartOffice. The
     * response decodes into ServiceInfo2 instead of ServiceInfo. IsSmartOffice is a String, so the
     * caller chooses its text form.
     */
    @POST("/V3/Service/GetServiceInfo2")
    @FormUrlEncoded
    Observable<ResponseWrapper<ServiceInfo2>> getServiceInfo2(@Field("VillageId") String villageId,
                                                              @Field("VillageType") int type,
                                                              @Field("Recommend") String recommend,
                                                              @Field("Zip") String zip,
                                                              @Field("IsSmartOffice") String isSmartOffice);
    /**
     * 获取按钮列表
     */
    @POST("/V3/Service/GetButtonList")
    @FormUrlEncoded
    Observable<ResponseWrapper<ArrayList<ServiceButton>>> getButtonList(@Field("HasKey") String hasKey);
}
