package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.lock.community.bean.CityTypesBean;
import com.dorsario.lock.community.bean.LifePayBillBean;
import com.dorsario.lock.community.bean.LifePayCityBean;
import com.dorsario.lock.community.bean.PayAcountBean;

import java.util.ArrayList;
import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * Retrofit interface of life pay (water, electricity, gas): the user's saved pay accounts, the
 * cities and which kinds each supports, a bill query for an account and the pay order made from a
 * bill (ApiClient.getApi()).
 */
public interface LifePayApi {

    /**
     * The user's saved accounts of every kind; Keyword filters by the account number when not empty.
     */
    @POST("/V3/LifePay/GetAccounts")
    @FormUrlEncoded
    Observable<ResponseWrapper<ArrayList<PayAcountBean>>> getPayAccounts(@Field("Keyword") String keyword);

    @POST("/V3/LifePay/DeleteAccount")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> deleteAccount(@Field("Id") String id);

    /**
     * The kinds ("1" water, "2" electricity, "3" gas) a city supports, looked up by its id or name.
     */
    @POST("/V3/LifePay/CityTypes")
    @FormUrlEncoded
    Observable<ResponseWrapper<CityTypesBean>> getCityTypes(@Field("CityId") String cityId,
                                                            @Field("CityName") String cityName);

    /**
     * Every city with life pay (of one kind when Type is not empty), and the hot ones.
     */
    @POST("/V3/LifePay/Cities")
    @FormUrlEncoded
    Observable<ResponseWrapper<LifePayCityBean>> getCities(@Field("Type") String type);

    /**
     * The bill an account owes now; the account is saved for the user (Remark is its alias).
     */
    @POST("/V3/LifePay/QueryBill")
    @FormUrlEncoded
    Observable<ResponseWrapper<LifePayBillBean>> queryBill(@Field("Type") String type,
                                                           @Field("CityId") String cityId,
                                                           @Field("CompanyId") String companyId,
                                                           @Field("BillKey") String billKey,
                                                           @Field("Remark") String remark);

    /**
     * An unpaid order for a bill and the amount to pay; Data is {"ProductId": the order number}.
     */
    @POST("/V3/LifePay/CreateOrder")
    @FormUrlEncoded
    Observable<ResponseWrapper<Map<String, String>>> createPayOrder(@Field("BillKey") String billKey,
                                                                   @Field("Amount") String amount,
                                                                   @Field("CompanyId") String companyId,
                                                                   @Field("Type") String type,
                                                                   @Field("SeqNum") String seqNum);
}
