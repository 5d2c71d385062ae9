package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.lock.service.visitor.bean.ProjectBean;

import java.util.ArrayList;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * 服务页的项目列表：用户的社区项目和智能办公项目
 */
public interface ProjectApi {

    /**
     * 用户所在的社区项目
     */
    @FormUrlEncoded
    @POST("/V3/Service/GetUserProjects")
    Observable<ResponseWrapper<ArrayList<ProjectBean>>> getProjects(@Field("UserId") String userId);

    /**
     * 智能办公项目（与访客接口的项目列表同一个地址，IsSmartOffice 为 1）
     */
    @FormUrlEncoded
    @POST("/V3/Auth/Projects")
    Observable<ResponseWrapper<ArrayList<ProjectBean>>> getOfficeProjects(@Field("VillageId") String villageId,
                                                                          @Field("IsSmartOffice") int isSmartOffice);
}
