package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.lock.user.house.bean.UploadFileBean;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * 社交（芝麻屋）接口：举报用户，以及举报图片的上传凭证
 */
public interface SocialService {

    /**
     * 上传凭证，每个文件一份（与 LockServiceApi.getUploadToken 同一接口）
     *
     * @param ext      文件扩展名
     * @param business 业务类型
     * @param size     文件个数
     */
    @POST("File/UploadToken")
    @FormUrlEncoded
    Call<ResponseWrapper<ArrayList<UploadFileBean>>> getUploadParams(@Field("Ext") String ext,
                                                                     @Field("Business") String business,
                                                                     @Field("Size") int size);

    /**
     * 举报用户
     *
     * @param userId 被举报的用户
     * @param type   举报类型：1 色情骚扰，2 聊天骚扰，3 广告骚扰，4 敏感词语
     * @param images 举报图片的上传 key，逗号分隔
     */
    @POST("/V3/ZhiMaWu/Report")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> reportUser(@Field("ReportUserId") String userId,
                                                   @Field("ReportType") int type,
                                                   @Field("ImageKeys") String images);
}
