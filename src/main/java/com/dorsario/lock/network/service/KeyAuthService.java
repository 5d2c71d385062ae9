package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.component.ptr.model.PagedDataWithExtra;
import com.dorsario.lock.key.bean.ApplyBean;
import com.dorsario.lock.key.bean.CityBean;
import com.dorsario.lock.key.bean.FFSharePersonalKeyBean;
import com.dorsario.lock.key.bean.KeyFamilyBean;
import com.dorsario.lock.key.bean.KeyReceivingLogBean;
import com.dorsario.lock.key.bean.LayerKeyBean;
import com.dorsario.lock.key.bean.LikeBean;
import com.dorsario.lock.key.bean.PagedBean;
import com.dorsario.lock.key.bean.RegionVillageBean;
import com.dorsario.lock.key.bean.ShareRecordPublicAsFamilyBean;
import com.dorsario.lock.key.bean.ShareRecordPublicAsVisitorBean;
import com.dorsario.lock.key.bean.ShareRecordPublicBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.login.bean.LockAuth;
import com.dorsario.lock.user.bean.IntegralBean;
import com.dorsario.lock.user.bean.SettingDeviceBean;
import com.dorsario.lock.util.PagedList;

import java.util.ArrayList;
import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;
import rx.Observable;

/**
 * 授权相关API
 */
public interface KeyAuthService {

    //  获取城市列表
    @FormUrlEncoded
    @POST("/V2/Region/Cities")
    Observable<ResponseWrapper<ArrayList<CityBean>>> listCities(
            @Field("empty_post_void_filed") int v);

    //  获取城市中的小区列表
    @FormUrlEncoded
    @POST("/V2/Village/GetList")
    Observable<ResponseWrapper<PagedDataWithExtra<RegionVillageBean,LikeBean>>> listVillages(
            @Field("CityId") String villageId,
            @Field("KeyWord") String code,
            @Field("NextString") String time);

    //  根据小区获取楼区列表
    @FormUrlEncoded
    @POST("/VillageInfo/FindBuildingListById")
    Observable<ResponseWrapper<ArrayList<RegionVillageBean>>> listBuildings(
            @Field("villageid") String info);

    //  根据楼区获取楼户列表
    @FormUrlEncoded
    @POST("V3/VillageInfo/FindHouseByBuilding")
    Observable<ResponseWrapper<PagedData<RegionVillageBean>>> findHouseByBuilding(
            @Field("BuildingId") String type,
            @Field("NextString") String token);

    //  小区认证申请
    @FormUrlEncoded
    @POST("/V2/Village/Apply")
    Observable<ResponseWrapper<IntegralBean>> applyVillage(
            @Field("villageid") String id,
            @Field("buildingid") String phone,
            @Field("floorid") String orderType,
            @Field("houseid") String villageId,
            @Field("houseremark") String buildingId,
            @Field("name") String floorId);

    //  小区申请信息（小区认证）
    @FormUrlEncoded
    @POST("/V2/Village/GetInfoForApply")
    Observable<ResponseWrapper<RegionVillageBean>> getVillageApplyInfo(
            @Field("VillageId") String villageId,
            @Field("BuildingId") String phone,
            @Field("FloorId") String orderType,
            @Field("HouseId") String villageId2);

    //  通过户主手机号认证小区
    @FormUrlEncoded
    @POST("/V2/Village/ApplyWithHouseholderPhone")
    Observable<ResponseWrapper<IntegralBean>> applyVillageWithPhone(
            @Field("VillageId") String villageId,
            @Field("BuildingId") String phone,
            @Field("FloorId") String orderType,
            @Field("HouseId") String village,
            @Field("PhonePart") String phonePart,
            @Field("Name") String name);

    //  小区认证申请列表
    @FormUrlEncoded
    @POST("V2/Village/ApplyList")
    Observable<ResponseWrapper<PagedList<ApplyBean>>> listVillageApplies(
            @Field("PageSize") int size,
            @Field("PageIndex") int page);



    //  授权(锁授权)
    @FormUrlEncoded
    @POST("/V2/Auth/Do")
    Observable<ResponseWrapper<String>> authorizeLock(
            @Field("lockcode") String lockCode,
            @Field("userfrom") String host,
            @Field("userfrommobile") String hostPhone,
            @Field("usertos") String guest,
            @Field("alias") String alias,
            @Field("countrycode") String countryCode,
            @Field("starttime") long startTime,
            @Field("endtime") long endTime,
            @Field("cipher") String cipherCode,
            @Field("type") String lockType);

    //  撤销授权(锁授权)
    @FormUrlEncoded
    @POST("/V2/Auth/Undo")
    Observable<ResponseWrapper<String>> undoAuth(
            @Field("Id") String cipherId,
            @Field("UserFrom") String userFrom);

    //  撤销目标授权(锁授权)
    @FormUrlEncoded
    @POST("/V2/Auth/TargetUndo")
    Observable<ResponseWrapper<String>> undoTargetAuth(
            @Field("id") String id,
            @Field("userfrom") String userFrom);

    //  撤销授权(迁移访客)
    @FormUrlEncoded
    @POST("/Migrate/Visitor/Undo")
    Observable<ResponseWrapper<Object>> undoVisitorMigration(
            @Field("Id") String id,
            @Field("UserFrom") String userFrom);

    //  获取锁授权列表
    @FormUrlEncoded
    @POST("/V2/Auth/FindList")
    Observable<ResponseWrapper<PagedList<LockAuth>>> listLockAuths(
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize,
            @Field("LockCode") String lockCode);

    //  删除锁管理列表中的Lock
    @FormUrlEncoded
    @POST("/V2/Lock/Delete")
    Observable<ResponseWrapper<Object>> deleteLock(
            @Field("userfrom") String userFrom,
            @Field("id") String id);

    //  复制锁(锁管理)
    @FormUrlEncoded
    @POST("/V2/Lock/Copy")
    Observable<ResponseWrapper<String>> copyLock(
            @Field("userfrom") String userFromMobile,
            @Field("usertos") String usertoMobile,
            @Field("countrycode") String countryCode,
            @Field("lockcode") String lockCode,
            @Field("cipher") String password,
            @Field("alias") String alias,
            @Field("locktype") String lockType);

    //  获取锁管理列表中的锁
    @FormUrlEncoded
    @POST("/V2/Lock/List")
    Observable<ResponseWrapper<PagedList<LockAuth>>> listLocks(
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize,
            @Field("LockCode") String lockCode);

    //  从别人那获取接受记录
    @FormUrlEncoded
    @POST("/V2/Lock/ReceiveLockList")
    Observable<ResponseWrapper<PagedBean<KeyReceivingLogBean>>> listReceivedLocks(
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize,
            @Field("UserToMobile") String userToMobile,
            @Field("IsAccepted") boolean filterAccepted);

    //  设置家庭授权同意
    @FormUrlEncoded
    @POST("/V2/Family/Accept")
    Observable<ResponseWrapper<Object>> acceptFamilyShare(
            @Field("id") String id);

    //  设置家庭授权拒绝
    @FormUrlEncoded
    @POST("/V2/Family/Refused")
    Observable<ResponseWrapper<Object>> refuseFamilyShare(
            @Field("id") String id);

    //  取消已发出的家庭授权
    @FormUrlEncoded
    @POST("/V2/Family/Cancel")
    Observable<ResponseWrapper<String>> cancelFamilyShare(
            @Field("Id") String id);

    //  获取蓝牙钥匙授权码
    @FormUrlEncoded
    @POST("V3/AuthKey/GetBluetooth")
    Observable<ResponseWrapper<com.google.gson.JsonElement>> getBluetoothKeys(
            @Field("Macs") String id);

    //  上传app本地锁
    @FormUrlEncoded
    @POST("/V3/User/UploadLocalKeys")
    Observable<ResponseWrapper<Object>> uploadLocalKeys(
            @Field("Keys") String id);

    //  下载app本地锁
    @FormUrlEncoded
    @POST("/V3/User/DownloadLocalKeys")
    Observable<ResponseWrapper<String>> downloadLocalKeys(
            @Field("empty_post_void_filed") String id);

    //  get setting
    @FormUrlEncoded
    @POST("/V3/UserSetting/GetDevice")
    Observable<ResponseWrapper<ArrayList<SettingDeviceBean>>> getSettingDevices(
            @Field("empty_post_void_filed") String id);

    //  set while no disturb
    @FormUrlEncoded
    @POST("/V3/UserSetting/SetUpdate")
    Observable<ResponseWrapper<String>> updateNoDisturb(
            @Field("NoDisturb") int id,
            @Field("Mac") String ms);

    //  family share token
    @FormUrlEncoded
    @POST("/V3/AuthKey/FamilyShareToken")
    Observable<ResponseWrapper<String>> getFamilyShareToken(
            @Field("LayerId") String id);

    //  check token
    @FormUrlEncoded
    @POST("/V3/User/CheckFaceShareToken")
    Observable<ResponseWrapper<String>> checkFaceShareToken(
            @Field("Token") String id);

    //  获取分享的个人钥匙
    @FormUrlEncoded
    @POST("/V3/User/PersonGet")
    Observable<ResponseWrapper<FFSharePersonalKeyBean>> getPersonalKey(
            @Field("Token") String id);

    //  获取个人钥匙
    @FormUrlEncoded
    @POST("/V3/User/PersonCode")
    Observable<ResponseWrapper<String>> getPersonCode(
            @Field("LockType") String code,
            @Field("Alias")String alias,
            @Field("Mac")String mac,
            @Field("keySecret")String keySecret,
            @Field("LockCode")String lockCode);

    //  查看项目记录
    @FormUrlEncoded
    @POST("/V3/AuthKey/ProjectHistory")
    Observable<ResponseWrapper<List<ShareRecordPublicBean>>> listProjectHistory(
            @Field("empty_post_void_filed") String idd);

    //  查看个人独享记录
    @FormUrlEncoded
    @POST("/V3/AuthKey/PrivateLog")
    Observable<ResponseWrapper<List<LockAuth>>> listPrivateLog(
            @Field("empty_post_void_filed") String id0);

    //  获取数据列表
    @FormUrlEncoded
    @POST("/V3/User/InviteHistory")
    Observable<ResponseWrapper<List<ShareRecordPublicAsFamilyBean>>> listInviteHistoryAsFamily(
            @Field("VillageId") String id1);

    //  获取密码分享列表
    @FormUrlEncoded
    @POST("/V3/AuthKey/PasswordHistory")
    Observable<ResponseWrapper<List<ShareRecordPublicAsVisitorBean>>> listPasswordHistory(
            @Field("ProjectId") String id2);

    //  获取区域钥匙列表
    @FormUrlEncoded
    @POST("/V3/AuthKey/PublicList")
    Observable<ResponseWrapper<List<LayerKeyBean>>> listPublicKeys(@Field("empty_post_void_filed") String idd);

    //  获取区域列表
    @FormUrlEncoded
    @POST("/V3/AuthKey/LayerList")
    Observable<ResponseWrapper<List<VillageBean>>> listLayers(@Field("empty_post_void_filed") String idd);

    //  获取失效授权列表
    @FormUrlEncoded
    @POST("/V3/AuthKey/GetExpireList")
    Observable<ResponseWrapper<List<LayerKeyBean>>> listExpiredKeys(@Field("empty_post_void_filed") String idd);

    //  获取钥匙的家庭授权列表
    @FormUrlEncoded
    @POST("/V3/AuthKey/KeyFamily")
    Observable<ResponseWrapper<List<KeyFamilyBean>>> listKeyFamilies(@Field("SpaceId") String idd);

    //  获取个人钥匙的家庭授权列表
    @FormUrlEncoded
    @POST("/V3/AuthKey/PersonKeyFamily")
    Observable<ResponseWrapper<List<KeyFamilyBean>>> listPersonKeyFamilies(@Field("LockCode") String idd);

    //  远程开门
    @FormUrlEncoded
    @POST("V3/AuthKey/RemoteOpenDoor")
    Observable<ResponseWrapper<String>> remoteOpenDoor(@Field("MacAddress") String macAddress,@Field("OpenWord") String password
            ,@Header("issmartofficekey") int isSmartOffice);

    /**
     * open key
     */
    @FormUrlEncoded
    @POST("/V3/AuthKey/Open")
    Observable<ResponseWrapper<String>> openAuthKey(
            @Field("id") String id
    );

    /**
     * create key
     */
    @FormUrlEncoded
    @POST("/V3/AuthKey/Inviting")
    Observable<ResponseWrapper<String>> createAuthKeyInvite(
            @Field("Name") String name,
            @Field("Phone") String phone,
            @Field("CountryCode") String countryCode,
            @Field("StartTime") String startTime,
            @Field("EndTime") String endTime,
            @Field("LayerId") String layerId,
            @Field("Remark") String remark,
            @Field("IdentityCard") String identityCard
    );

    /**
     * create family key
     */
    @FormUrlEncoded
    @POST("/V3/AuthKey/FamilyCreate")
    Observable<ResponseWrapper<Object>> createFamilyKey(
            @Field("Name") String name,
            @Field("Phone") String phone,
            @Field("CountryCode") String countryCode,
            @Field("LayerId") String layerId,
            @Field("IdentityCard") String identityCard
    );

    /**
     * delete gate key.
     */
    @FormUrlEncoded
    @POST("/V3/AuthKey/GateDelete")
    Observable<ResponseWrapper<Object>> deleteGateKey(
            @Field("id") String id
            ,@Header("issmartofficekey") int isSmartOffice);

    /**
     * apply gate key
     */
    @FormUrlEncoded
    @POST("/V3/AuthKey/GateApply")
    Observable<ResponseWrapper<Object>> applyGateKey(
            @Field("id") String id
            ,@Header("issmartofficekey") int isSmartOffice);
}
