package com.dorsario.lock.network.service;

import com.squareup.okhttp.RequestBody;
import com.dorsario.component.bean.ResponseWrapper;

import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import rx.Observable;

/**
 * 文件上传
 */
public interface FileService {

    /**
     * 上传一张报修图片，返回图片地址
     */
    @Multipart
    @POST("/FileUpload/MendUpload")
    Observable<ResponseWrapper<String>> uploadImage(@Part("myfile\"; filename=\"image.png\" ") RequestBody file);
}
