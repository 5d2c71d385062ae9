/*
 * Declares the Retrofit 1 parking endpoints for managing a user's cars, looking up parking and
 * payment records, and loading car brands with their factory series. Each is a form-encoded POST
 * returning an RxJava Observable of a ResponseWrapper. Brand ids are ints when a car is saved but
 * a String when getCarBrandSeriesList asks for series. Several list calls send only the
 * empty_post_void_filed placeholder, which Retrofit 1 needs for a form body.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.lock.park.bean.CarBean;
import com.dorsario.lock.park.bean.CarBrandBean;
import com.dorsario.lock.park.bean.CarBrandSeriesBean;
import com.dorsario.lock.park.bean.ParkingRecordBean;

import java.util.ArrayList;
import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface ParkingService {

    /**
     * Updates the car named by Id. Color, CarBrandId and CarBrandFactorySeriesId are ints, so they
     * are always present in the body, even when zero, while a null String such as VIN drops its
     * field.
     */
    @FormUrlEncoded
    @POST("/V3/Parking/EditUserCar")
    Observable<ResponseWrapper<String>> editUserCar(@Field("Id") String carId, @Field("PlateNumber") String plateNumber
            , @Field("EngineNumber") String engineNumber, @Field("VIN") String VIN, @Field("Color") int color
            , @Field("CarBrandId") int carBrandId, @Field("CarBrandFactorySeriesId") int factorySeriesId);

    /**
     * Takes every editUserCar field except Id and answers with a String-to-String map rather than
     * editUserCar's single String.
     */
    @FormUrlEncoded
    @POST("/V3/Parking/NewUserCar")
    Observable<ResponseWrapper<Map<String, String>>> newUserCar(@Field("PlateNumber") String plateNumber
            , @Field("EngineNumber") String engineNumber, @Field("VIN") String VIN, @Field("Color") int color
            , @Field("CarBrandId") int carBrandId, @Field("CarBrandFactorySeriesId") int factorySeriesId);

    /*
	 * 출차기록 정보 알아내기(Y)
	 */
    @FormUrlEncoded
    @POST("/V3/Parking/GetLeavingParkingRecord")
    Observable<ResponseWrapper<ParkingRecordBean>> getLeavingParkingRecord(@Field("ParkingChannelId") String parkingChannelId, @Field("ParkingId") String parkingId);

    /*
	 * 승용차 삭제(Y)
	 */
    @FormUrlEncoded
    @POST("/V3/Parking/DeleteUserCar")
    Observable<ResponseWrapper<Object>> deleteUserCar(@Field("Id") String carId);

    /*
	 * 한 사용자 승용차 리스트 가져오기(Y)
	 */
    @FormUrlEncoded
    @POST("/V3/Parking/ListUserCar")
    Observable<ResponseWrapper<PagedData<CarBean>>> listUserCars(@Field("empty_post_void_filed") String emptyField);

    /*
	 * 지불기록(Y)
	 */
    @FormUrlEncoded
    @POST("/V3/Parking/GetPaymentParkingRecordList")
    Observable<ResponseWrapper<PagedData<ParkingRecordBean>>> getPaymentParkingRecordList(@Field("empty_post_void_filed") String emptyField);

    /*
	 * 선지불기록
	 */
    @FormUrlEncoded
    @POST("/V3/Parking/GetPrePaymentParkingRecordList")
    Observable<ResponseWrapper<PagedData<ParkingRecordBean>>> getPrePaymentParkingRecordList(@Field("ParkingId") String parkingId);

    /*
     * 차량기록 찾기(Y)
     */
    @FormUrlEncoded
    @POST("/V3/Parking/FindParkingRecordByPlateNumber")
    Observable<ResponseWrapper<PagedData<ParkingRecordBean>>> findParkingRecordByPlateNumber(@Field("PlateNumber") String plateNumber);

    /*
	 * 차량브렌드 불러오기(Y)
	 */
    @FormUrlEncoded
    @POST("/V3/Parking/CarBrandList")
    Observable<ResponseWrapper<ArrayList<CarBrandBean>>> getCarBrandList(@Field("empty_post_void_filed") String emptyField);

    /*
	 * 차량브렌드 세부리스트 불러오기(Y)
	 */
    @FormUrlEncoded
    @POST("/V3/Parking/CarBrandFactorySeriesList")
    Observable<ResponseWrapper<ArrayList<CarBrandSeriesBean>>> getCarBrandSeriesList(@Field("CarBrandId") String carBrandId);
}
