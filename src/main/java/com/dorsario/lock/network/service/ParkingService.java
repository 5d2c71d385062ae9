package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.ptr.bean.PagedData;
import com.dorsario.lock.park.bean.CarBean;
import com.dorsario.lock.park.bean.CarBrandBean;
import com.dorsario.lock.park.bean.CarBrandSeriesBean;
import com.dorsario.lock.park.bean.ParkingRecordBean;

import java.util.ArrayList;
import java.util.Map;

import retrofit.a.c;
import retrofit.a.e;
import retrofit.a.m;
import rx.a_2;

/**
 * Every call is a form POST under /V3/Parking. Color, CarBrandId and CarBrandFactorySeriesId are
 * sent as ints by editUserCar and newUserCar. getCarBrandSeriesList sends CarBrandId as a String.
 */
public interface ParkingService {

    /**
     * Identical to newUserCar except for the leading Id key, which selects the car to edit. It
     * returns a String, while newUserCar returns a Map.
     */
    @e
    @m("/V3/Parking/EditUserCar")
    a_2<ResponseWrapper<String>> editUserCar(@c("Id") String carId, @c("PlateNumber") String plateNumber
            , @c("EngineNumber") String engineNumber, @c("VIN") String VIN, @c("Color") int color
            , @c("CarBrandId") int carBrandId, @c("CarBrandFactorySeriesId") int factorySeriesId);

    /**
     * No Id is sent, and the result comes back as a Map of string keys to string values.
     */
    @e
    @m("/V3/Parking/NewUserCar")
    a_2<ResponseWrapper<Map<String, String>>> newUserCar(@c("PlateNumber") String plateNumber
            , @c("EngineNumber") String engineNumber, @c("VIN") String VIN, @c("Color") int color
            , @c("CarBrandId") int carBrandId, @c("CarBrandFactorySeriesId") int factorySeriesId);

    /*
	 * 출차기록 정보 알아내기(Y)
	 */
    @e
    @m("/V3/Parking/GetLeavingParkingRecord")
    a_2<ResponseWrapper<ParkingRecordBean>> getLeavingParkingRecord(@c("ParkingChannelId") String parkingChannelId, @c("ParkingId") String parkingId);

    /*
	 * 승용차 삭제(Y)
	 */
    @e
    @m("/V3/Parking/DeleteUserCar")
    a_2<ResponseWrapper<Object>> deleteUserCar(@c("Id") String carId);

    /*
	 * 한 사용자 승용차 리스트 가져오기(Y)
	 */
    @e
    @m("/V3/Parking/ListUserCar")
    a_2<ResponseWrapper<PagedData<CarBean>>> listUserCars(@c("empty_post_void_filed") String emptyField);

    /*
	 * 지불기록(Y)
	 */
    @e
    @m("/V3/Parking/GetPaymentParkingRecordList")
    a_2<ResponseWrapper<PagedData<ParkingRecordBean>>> getPaymentParkingRecordList(@c("empty_post_void_filed") String emptyField);

    /*
	 * 선지불기록
	 */
    @e
    @m("/V3/Parking/GetPrePaymentParkingRecordList")
    a_2<ResponseWrapper<PagedData<ParkingRecordBean>>> getPrePaymentParkingRecordList(@c("ParkingId") String parkingId);

    /*
     * 차량기록 찾기(Y)
     */
    @e
    @m("/V3/Parking/FindParkingRecordByPlateNumber")
    a_2<ResponseWrapper<PagedData<ParkingRecordBean>>> findParkingRecordByPlateNumber(@c("PlateNumber") String plateNumber);

    /*
	 * 차량브렌드 불러오기(Y)
	 */
    @e
    @m("/V3/Parking/CarBrandList")
    a_2<ResponseWrapper<ArrayList<CarBrandBean>>> getCarBrandList(@c("empty_post_void_filed") String emptyField);

    /*
	 * 차량브렌드 세부리스트 불러오기(Y)
	 */
    @e
    @m("/V3/Parking/CarBrandFactorySeriesList")
    a_2<ResponseWrapper<ArrayList<CarBrandSeriesBean>>> getCarBrandSeriesList(@c("CarBrandId") String carBrandId);
}
