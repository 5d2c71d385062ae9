/*
 * Declares message endpoints: listing recent and recommended users for a lock, creating a message,
 * listing unlock messages, and marking or querying read state. Each method is a form-encoded POST
 * that returns an RxJava Observable of a ResponseWrapper. The list calls take a NextString
 * argument for paging, and getUnlockMessageList also takes a NewerString.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.lock.bean.ItemGroup;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.message.bean.InboxMsgBean;
import com.dorsario.lock.message.bean.MessageListBean;
import com.dorsario.lock.message.bean.RecentUserBean;

import java.util.HashMap;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface LeaveMessageApi {
    /**
     * The result nests three generics: a ResponseWrapper of PagedData of ItemGroup of
     * RecentUserBean. Retrofit reads that full type from this signature so the converter can build
     * the nested objects.
     */
    @POST("/LeaveMessage/GetUserList")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<ItemGroup<RecentUserBean>>>> getMessageUserList(@Field("LockCode") String lockCode,
                                                                                         @Field("MacAddress") String macAddress,
                                                                                         @Field("LockType") int lockType,
                                                                                         @Field("NextString") String nextString);

    /**
     * Sends both recipient forms, ToUserId and ToPhone with ToCountryCode, along with MessageType,
     * FileKey, Metadata and ExpireType in one form. Retrofit leaves out a field whose argument is
     * null, so unused String fields can be passed as null.
     */
    @POST("/LeaveMessage/CreateMessage")
    @FormUrlEncoded
    Observable<ResponseWrapper<InboxMsgBean>> createMessage(@Field("LockCode") String lockCode,
                                                            @Field("LockType") int lockType,
                                                            @Field("ToUserId") String toUserId,
                                                            @Field("ToPhone") String toPhone,
                                                            @Field("ToCountryCode") String countryCode,
                                                            @Field("Text") String text,
                                                            @Field("MessageType") int messageType,
                                                            @Field("FileKey") String fileKey,
                                                            @Field("Metadata") String metadata,
                                                            @Field("ExpireType") int expireType);

    /**
     * NextString and PageSize page the recommended users, and the result decodes into PagedData of
     * DBUser.
     */
    @POST("/LeaveMessage/RecommendUserList")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<DBUser>>> getRecommendUserList(
            @Field("LockCode") String lockCode,
            @Field("LockType") int lockType,
            @Field("NextString") String NextString,
            @Field("PageSize") int pageSize);


    @POST("/UnlockMessage/GetList")
    @FormUrlEncoded
    Observable<ResponseWrapper<MessageListBean>> getUnlockMessageList(@Field("NewerString") String newerString,
                                                                      @Field("NextString") String nextString);

    @POST("/UnlockMessage/SetRead")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> setUnlockMessageRead(@Field("S1") String s1,
                                                             @Field("S2") String s2,
                                                             @Field("S3") String s3);

    @POST("/LeaveMessage/MarkAsRead")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> markLeaveMessageRead(@Field("MessageId") String messageId);


    /**
     * Gson converts the JSON object's string keys into the map's Long keys. Every key must
     * therefore be numeric text, or parsing fails.
     */
    @POST("/LeaveMessage/GetReadStatus")
    @FormUrlEncoded
    Observable<ResponseWrapper<HashMap<Long, Integer>>> getReadStatus(@Field("MessageId") String MessageId);
}
