package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.lock.community.repair.bean.RepairRecordBean;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * 报修
 */
public interface RepairService {

    /**
     * 提交报修；Pictures 为上传后的图片地址，以 ";" 分隔，没有图片时不传
     */
    @FormUrlEncoded
    @POST("/Migrate/LifeMend/Create")
    Observable<ResponseWrapper<Object>> submitRepair(
            @Field("Phone") String phone,
            @Field("Name") String name,
            @Field("VillageName") String villageName,
            @Field("VillageId") String villageId,
            @Field("HouseName") String houseName,
            @Field("HouseId") String houseId,
            @Field("MendType") int mendType,
            @Field("Describe") String describe,
            @Field("Pictures") String pictures);

    /**
     * 当前用户的报修记录，新的在前；LastId 为已加载的条数
     */
    @FormUrlEncoded
    @POST("/Migrate/LifeMend/List")
    Observable<ResponseWrapper<PagedData<RepairRecordBean>>> getRepairRecords(
            @Field("LastId") int lastId);
}
