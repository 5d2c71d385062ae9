/*
 * Groups calls that belong to no single feature. Two GET requests go to an external OAuth service
 * through absolute URLs, which replace the base URL. The rest are a multipart image upload to a
 * separate file host, plus form POSTs for the version check and for fetching the SmoToken.
 */
package com.dorsario.lock.network.service;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;
import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.lock.bean.GetSmTokenBean;
import com.dorsario.lock.bean.VersionUpdateBean;
import com.dorsario.lock.login.bean.WXUserinfoBean;

import retrofit.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import rx.Observable;

public interface CommonApi {
    // 个人信息
    @GET("https://api.weixin.qq.com/sns/userinfo")
    Observable<Response<WXUserinfoBean>> getWeixinUserInfo(@Query("openid") String open_id, @Query("access_token") String access_token);

    // 根据Code获取Access_Token，OpenId
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Observable<ResponseBody> getWeixinAccessToken(@Query("appid") String appid, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grant_type);

    /**
     * The part name closes its own quote to insert filename="image.png" into the part's
     * Content-Disposition header. This is needed because the part is built from a bare RequestBody
     * that has no file name.
     */
    @Multipart
    @POST("http://files.example/FileUpload/MendUpload")
    Observable<ResponseWrapper<String>> uploadMendImage(@Part("myfile\"; filename=\"image.png\" ") RequestBody file);

    @POST("V3/AppVer/CheckVer")
    @FormUrlEncoded
    Observable<ResponseWrapper<VersionUpdateBean>> checkAppVersion(@Field("empty_post_void_filed") String empty);

    @POST("/V3/User/GetSmoToken")
    @FormUrlEncoded
    Observable<ResponseWrapper<GetSmTokenBean>> getSmToken(@Field("empty_post_void_filed") String empty);
}
