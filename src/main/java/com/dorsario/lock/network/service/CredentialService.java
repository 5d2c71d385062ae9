/*
 * Retrofit declarations, each a form-encoded POST that returns an Rx Observable of
 * ResponseWrapper: a paged credential list selected by role and a paging string, and two actions
 * on one credential keyed by ShareId.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.lock.community.visitor.bean.CredentialBean;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * 访客凭证：按身份（inviter 邀请人 / invitee 被邀请人）分页列出凭证，收回、删除
 */
public interface CredentialService {

    /**
     * Role selects which side's credentials to list; the paging string moves to the next page.
     */
    @FormUrlEncoded
    @POST("/VisitorInvite/CredentialList")
    Observable<ResponseWrapper<PagedData<CredentialBean>>> getCredentials(@Field("Role") String role,
                                                                         @Field("NextString") String nextString);

    /**
     * 收回一张仍有效的凭证
     */
    @FormUrlEncoded
    @POST("/VisitorInvite/CancelInvite")
    Observable<ResponseWrapper<Object>> recoverCredential(@Field("ShareId") String shareId);

    /**
     * Uses the same ShareId key as recoverCredential; the reply carries no typed data.
     */
    @FormUrlEncoded
    @POST("/VisitorInvite/DeleteCredential")
    Observable<ResponseWrapper<Object>> deleteCredential(@Field("ShareId") String shareId);
}
