/*
 * Declares the app's backend contract for Retrofit, which builds the implementation at runtime
 * from these annotations. Each method maps to one HTTP POST and sends its arguments as
 * form-encoded fields, each keyed by the name given in @Field. Every reply arrives inside
 * ResponseWrapper, typed by the payload it carries, from login beans to paged lists. Nearly every
 * method returns an rx Observable, so the request runs only when something subscribes.
 * getUploadToken alone returns a retrofit Call, which the caller executes or enqueues itself.
 * Lists page in two styles: PagedData takes a NextString cursor plus PageSize, and PagedList takes
 * a PageIndex plus PageSize.
 */
package com.dorsario.lock.network.service;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.lock.community.repair.bean.RepairRecordBean;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.login.bean.IsBind;
import com.dorsario.lock.login.bean.LoginBean;
import com.dorsario.lock.message.bean.NoticeBean;
import com.dorsario.lock.sesame.bean.DynamicBean;
import com.dorsario.lock.sesame.bean.TopicBean;
import com.dorsario.lock.sesame.bean.TopicFootprintBean;
import com.dorsario.lock.statistic.bean.TotalDataBean;
import com.dorsario.lock.user.bean.UserInfoBean;
import com.dorsario.lock.user.house.bean.BlackListBean;
import com.dorsario.lock.user.house.bean.ConcernBean;
import com.dorsario.lock.user.house.bean.FootmarkDetailsBean;
import com.dorsario.lock.user.house.bean.FootprintListBean;
import com.dorsario.lock.user.house.bean.FootprintReplyBean;
import com.dorsario.lock.user.house.bean.MeInfoBean;
import com.dorsario.lock.user.house.bean.UploadFileBean;
import com.dorsario.lock.user.house.bean.UserSesameBean;
import com.dorsario.lock.user.integral.bean.FootmarkLabelsBean;
import com.dorsario.lock.user.integral.bean.UserLabelBean;
import com.dorsario.lock.user.userinfo.bean.GuideUserinfoBean;
import com.dorsario.lock.user.wallet.bean.TradeInfoBean;
import com.dorsario.lock.util.PagedList;

import java.util.ArrayList;
import java.util.Map;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

public interface LockServiceApi {
    //用户注册
    @POST("/V2/User/Register")
    @FormUrlEncoded
    Observable<ResponseWrapper<LoginBean>> register(
            @Field("LoginName") String loginName,
            @Field("Password") String password,
            @Field("VailCode") String valiCode,
            @Field("CountryCode") String countryCode,
            @Field("RegistrationId") String registrationId);

    /**
     * 用户注册并绑定第三方平台
     *
     * @param loginName      登陆用户名称
     * @param password       密码
     * @param valiCode       验证码
     * @param countryCode    国际编码
     * @param nickname       昵称
     * @param photoUrl       头像URL
     * @param sex            性别
     * @param outerAccountId 第三方账号Id
     * @param accessToken    访问第三方令牌
     * @param refreshToken   刷新第三方令牌
     * @param expiresIn      访问第三方令牌过期时间间隔(秒)
     * @param scope          第三方范围列表
     * @param outterType     外部类型
     * @param registrationId 推送生成的标识用户的唯一编号 RegistrationId
     * @return 登录信息
     */
    @POST("/V2/User/RegisterBind")
    @FormUrlEncoded
    Observable<ResponseWrapper<LoginBean>> registerBind(@Field("LoginName") String loginName,
                                               @Field("Password") String password,
                                               @Field("Vailcode") String valiCode,
                                               @Field("CountryCode") String countryCode,
                                               @Field("NickName") String nickname,
                                               @Field("PhotoUrl") String photoUrl,
                                               @Field("Sex") int sex,
                                               @Field("OpenID") String outerAccountId,
                                               @Field("AccessToken") String accessToken,
                                               @Field("RefreshToken") String refreshToken,
                                               @Field("ExpiresIn") int expiresIn,
                                               @Field("Scope") String scope,
                                               @Field("OutterAccountType") int outterType,
                                               @Field("RegistrationId") String registrationId);

    /**
     * 绑定其它登陆方式
     *
     * @param loginName      登陆用户名称
     * @param password       密码
     * @param countryCode    国际编码
     * @param nickname       昵称
     * @param photoUrl       头像URL
     * @param sex            性别
     * @param outerAccountId 第三方账号Id
     * @param accessToken    访问第三方令牌
     * @param refreshToken   刷新第三方令牌
     * @param expiresIn      访问第三方令牌过期时间间隔(秒)
     * @param scope          第三方范围列表
     * @param outterType     外部类型
     * @param registrationId 推送生成的标识用户的唯一编号 RegistrationId
     * @return 登录信息
     */
    @POST("/V2/User/LoginBind")
    @FormUrlEncoded
    Observable<ResponseWrapper<LoginBean>> loginBind(@Field("LoginName") String loginName,
                                            @Field("Password") String password,
                                            @Field("CountryCode") String countryCode,
                                            @Field("NickName") String nickname,
                                            @Field("PhotoUrl") String photoUrl,
                                            @Field("Sex") int sex,
                                            @Field("OpenID") String outerAccountId,
                                            @Field("AccessToken") String accessToken,
                                            @Field("RefreshToken") String refreshToken,
                                            @Field("ExpiresIn") int expiresIn,
                                            @Field("Scope") String scope,
                                            @Field("OutterAccountType") int outterType,
                                            @Field("RegistrationId") String registrationId);

    //用户登录
    @POST("/V2/User/Login")
    @FormUrlEncoded
    Observable<ResponseWrapper<LoginBean>> login(@Field("LoginName") String loginName,
                                        @Field("Password") String password,
                                        @Field("CountryCode") String countryCode,
                                        @Field("RegistrationId") String registrationId);

    //验证码登录
    @POST("V3/User/LoginCode")
    @FormUrlEncoded
    Observable<ResponseWrapper<LoginBean>> loginByCode(@Field("Phone") String phone,
                                              @Field("Code") String code,
                                              @Field("CountryCode") String countryCode,
                                              @Field("RegistrationId") String registrationId);
    /**
     * 第三方账号验证登陆
     *
     * @param outerAccountId 第三方账号Id
     * @param accessToken    访问第三方令牌
     * @param refreshToken   刷新第三方令牌
     * @param expiresIn      访问第三方令牌过期时间间隔(秒)
     * @param scope          第三方范围列表
     * @param outterType     外部类型
     * @param valiCode       验证码
     * @param registrationId 推送生成的标识用户的唯一编号 RegistrationId
     * @return 登录信息
     */
    @POST("/V2/User/ValiOuterAccountLogin")
    @FormUrlEncoded
    Observable<ResponseWrapper<LoginBean>> validateOuterAccountLogin(@Field("OpenID") String outerAccountId,
                                                            @Field("AccessToken") String accessToken,
                                                            @Field("RefreshToken") String refreshToken,
                                                            @Field("ExpiresIn") int expiresIn,
                                                            @Field("Scope") String scope,
                                                            @Field("OutterAccountType") int outterType,
                                                            @Field("VailCode") String valiCode,
                                                            @Field("RegistrationId") String registrationId);

    /**
     * 登陆验证
     *
     * @param loginName      登陆用户名称
     * @param password       密码
     * @param vailCode       验证码
     * @param countryCode    国际编码
     * @param registrationId 推送生成的标识用户的唯一编号 RegistrationId
     * @return 登录信息
     */
    @POST("/V2/User/ValiLogin")
    @FormUrlEncoded
    Observable<ResponseWrapper<LoginBean>> validateLogin(@Field("LoginName") String loginName,
                                                @Field("Password") String password,
                                                @Field("VailCode") String vailCode,
                                                @Field("CountryCode") String countryCode,
                                                @Field("RegistrationId") String registrationId);

    /**
     * 校验密码
     * @param password 密码
     * @return string
     */
    @POST("/V2/User/PasswordChecking")
    @FormUrlEncoded
    Observable<ResponseWrapper<String>> checkPassword(@Field("Password") String password);

    /**
     * 获取验证码
     * @param phone 手机号
     * @param countryCode 国际编码
     */
    @POST("V3/User/GetCode")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> getPhoneCode(@Field("Phone") String phone , @Field("CountryCode") String countryCode);

    //获取短信验证码
    @POST("/V3/ValiCode/Get")
    @FormUrlEncoded
    Observable<ResponseWrapper<String>> getValiCode(@Field("MobileNo") String mobileNo,
                                           @Field("CountryCode") String countryCode,
                                           @Field("Type") String type);

    //校验短信验证码
    @POST("/V3/ValiCode/Check")
    @FormUrlEncoded
    Observable<ResponseWrapper<String>> checkValiCode(@Field("MobileNo") String mobileNo,
                                             @Field("CountryCode") String countryCode,
                                             @Field("Type") String type,
                                             @Field("Code") String code);

    /**
     * 登出
     *
     * @param identity
     * @param token
     */
    @POST("/V2/User/Offline")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> offlineUser(@Field("UserIdentity") String identity,
                                           @Field("Token") String token);

    /**
     * 根据手机号查找用户
     *
     * @param mobileNumber 手机号
     * @param location     经度，纬度
     * @return 用户信息
     */
    @POST("/V3/ZhiMaWu/SearchByMobileNumber")
    @FormUrlEncoded
    Observable<ResponseWrapper<UserSesameBean>> searchByMobileNumber(@Field("MobileNumber") String mobileNumber,
                                                            @Field("Location") String location);

    /**
     * 可能认识的人接口
     *
     * @param mobileNumberList 手机通讯录
     * @param location         经度，纬度
     * @return 可能认识的用户列表
     */
    @POST("/V3/ZhiMaWu/MaybeFriends")
    @FormUrlEncoded
    Observable<ResponseWrapper<ArrayList<UserSesameBean>>> getMaybeFriends(@Field("MobileNumberList") String mobileNumberList,
                                                                  @Field("Location") String location);

    /**
     * 获取上传凭证
     * @param ext 文件后缀
     * @param business 用途
     * @param size 文件大小
     * @return 上传凭证列表
     */
    @POST("File/UploadToken")
    @FormUrlEncoded
    Call<ResponseWrapper<ArrayList<UploadFileBean>>> getUploadToken(@Field("Ext")String ext,@Field("Business") String business,@Field("Size") int size);
    /**
     * 获取指迹回复
     * @param footmarkId 指迹(FootmarkID)
     * @param nextString nextString
     * @param pageSize 分页大小
     * @return 指迹回复列表
     */
    @POST("/V3/ZhiMaWu/FootmarkReplyList")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<FootprintReplyBean>>> getFootmarkReplyList(@Field("FootmarkId") String footmarkId,
                                                                           @Field("NextString") String nextString,
                                                                           @Field("PageSize") int pageSize);
    /**
     * 获取指迹列表
     *
     * @param footmarkUserId 当前登录用户ID或者其他用户ID
     * @param nextString     nextString
     * @param pageSize       分页大小
     * @return 指迹列表
     */
    @POST("/V3/ZhiMaWu/GetFootmarkList")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<FootprintListBean>>> getFootmarkList(@Field("FootmarkUserId") String footmarkUserId,
                                                                     @Field("NextString") String nextString,
                                                                     @Field("PageSize") int pageSize);

    /**
     * Posts the session token together with the push RegistrationId. The payload is typed Object,
     * so the caller learns the result only from the ResponseWrapper itself and gets no typed body.
     */
    @POST("/V2/User/TokenChecking")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> checkToken(@Field("Token") String token, @Field("RegistrationId") String registrationId);

    //忘记密码
    @POST("/UserInfo/ForgetPwd")
    @FormUrlEncoded
    Observable<ResponseWrapper<String>> forgetPassword(@Field("LoginName") String loginName,
                                              @Field("Password") String newPassword,
                                              @Field("Vailcode") String valiCode,
                                              @Field("CountryCode") String countryCode);

    //用户基本信息设置接口
    @POST("/UserInfo/SetBaseInfo")
    @FormUrlEncoded
    Observable<ResponseWrapper<UserInfoBean.BaseInfoBean>> setBaseInfo(@Field("BirthDate") String birthday,
                                                              @Field("Blood") String blood,
                                                              @Field("Job") String job,
                                                              @Field("Gender") int gender,
                                                              @Field("NickName") String nickname,
                                                              @Field("NickId") String nickid,
                                                              @Field("Name") String realName);

    //获取短信验证码（登陆时使用）
    @POST("/ValiCode/LoginUserCode")
    @FormUrlEncoded
    Observable<ResponseWrapper<String>> getLoginUserCode(@Field("MobileNo") String mobileNo,
                                                @Field("CountryCode") String countryCode);

    //获取短信验证码
    @POST("/ValiCode/ForgetPwdUserCode")
    @FormUrlEncoded
    Observable<ResponseWrapper<String>> getForgetPwdUserCode(@Field("MobileNo") String mobileNo,
                                                    @Field("CountryCode") String countryCode);

    //获取短信验证码（切换用户时使用）
    @POST("/ValiCode/SwitchUserCode")
    @FormUrlEncoded
    Observable<ResponseWrapper<String>> getSwitchUserCode(@Field("MobileNo") String mobileNo,
                                                 @Field("CountryCode") String countryCode);

    //完成用户反馈提交
    @POST("/Feedback/CompleteFeedback")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> completeFeedback(@Field("ContactInfo") String contactInfo,
                                                @Field("Content") String content);


    //用户添加指迹
    @POST("/V3/ZhiMaWu/AddFootmark")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> addFootmark(@Field("LabelsFootmark") String labelsFootmark,
                                           @Field("Details") String details,
                                           @Field("Images") String images,
                                           @Field("ImagesSize") String imagesSize,
                                           @Field("showLocation") int showLocation);

    //第三方账号登陆
    @POST("/V2/User/OuterAccountLogin")
    @FormUrlEncoded
    Observable<ResponseWrapper<LoginBean>> outerAccountLogin(@Field("OpenID") String openIdId,
                                                    @Field("AccessToken") String accessToken,
                                                    @Field("RefreshToken") String refreshToken,
                                                    @Field("ExpiresIn") int expiresIn,
                                                    @Field("Scope") String scope,
                                                    @Field("OutterAccountType") int outterType,
                                                    @Field("RegistrationId") String registrationId);


    //用户基本信息设置
    @POST("/UserInfo/SetBaseInfo")
    @FormUrlEncoded
    Observable<ResponseWrapper<UserInfoBean.BaseInfoBean>> setBasicInfo(@Field("BirthDate") String birthDate,
                                                               @Field("Gender") int gender,
                                                               @Field("NickName") String nickName,
                                                               @Field("NickId") String nickId);

    //切换用户
    @POST("/UserInfo/Switch")
    @FormUrlEncoded
    Observable<ResponseWrapper<String>> switchAccount(@Field("CurrentMobileNo") String currentMobileNo,
                                             @Field("TargetMobileNo") String targetMobileNo,
                                             @Field("Password") String password,
                                             @Field("VailCode") String valiCode,
                                             @Field("CountryCode") String countryCode);


    //刷新指迹
    @POST("V3/ZhiMaWu/OpenFootmark")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<DynamicBean>>> getOpenFootmarkList(@Field("CityCode") String cityCode,
                                                                   @Field("VillageId") String villageCode,
                                                                   @Field("PageSize") int pageSize,
                                                                   @Field("NextString") String next);

    //好友动态
    @POST("V3/ZhiMaWu/FriendsTrends")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<DynamicBean>>> getFriendsTrends(@Field("NextString") String nextString,
                                                                @Field("PageSize") int pageSize);

    /**
     * 获取指迹详情
     * @param footmarkId 指迹ID
     * @return 返回指迹详情
     */
    @POST("/V3/ZhiMaWu/FootmarkDetails")
    @FormUrlEncoded
    Observable<ResponseWrapper<FootmarkDetailsBean>> getFootmarkDetails(@Field("FootmarkId") String footmarkId);

    /**
     * 获取用户的个人主页信息
     *
     * @param userId 其他用户的ID
     * @return 用户信息
     */
    @POST("/UserInfo/GetUserInfo")
    @FormUrlEncoded
    Observable<ResponseWrapper<UserInfoBean>> getUserInfo(@Field("OtherUserId") String userId);

    /**
     * 设置个性签名
     *
     * @param signature 签名内容
     * @return 用户信息
     */
    @POST("/UserInfo/SetSignature")
    @FormUrlEncoded
    Observable<ResponseWrapper<UserInfoBean>> setSignature(@Field("Signature") String signature);

    //关注用户
    @POST("/V3/ZhiMaWu/Concern")
    @FormUrlEncoded
    Observable<ResponseWrapper<String>> concernUser(@Field("ConcernUserId") String userId);

    //取消关注用户
    @POST("/V3/ZhiMaWu/CancelConcern")
    @FormUrlEncoded
    Observable<ResponseWrapper<String>> cancelConcern(@Field("ConcernUserId") String userId);

    //给用户点赞
    @POST("/V3/ZhiMaWu/Like")
    @FormUrlEncoded
    Observable<ResponseWrapper<String>> likeUser(@Field("LikeUserId") String userId);

    /**
     * 获取我的黑名单
     *
     * @return 返回分页数据
     */
    @POST("/V3/ZhiMaWu/MyBlockList")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<BlackListBean>>> getBlockList(@Field("UserId") String userId);


    //取消拉黑
    @POST("/V3/ZhiMaWu/CancelBlock")
    @FormUrlEncoded
    Observable<ResponseWrapper<String>> cancelBlock(@Field("BlockUserId") String userId);

    /**
     * 获取我的粉丝列表
     *
     * @param nextString 起始标志
     * @param pageSize   分页大小
     * @return 返回分页数据
     */
    @POST("/V3/ZhiMaWu/MyFansList")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<ConcernBean>>> getMyFansList(@Field("NextString") String nextString,
                                                             @Field("PageSize") int pageSize);

    /**
     * 获取我关注的人的列表
     *
     * @param nextString 起始标志
     * @param pageSize   分页大小
     * @return 返回分页数据
     */
    @POST("/V3/ZhiMaWu/MyConcernList")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<ConcernBean>>> getMyConcernList(@Field("NextString") String nextString,
                                                                @Field("PageSize") int pageSize);

    /**
     * 获取点过赞的列表
     *
     * @param nextString 起始标志
     * @param pageSize   分页大小
     * @return 返回分页数据
     */
    @POST("/V3/ZhiMaWu/LikeMeList")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<ConcernBean>>> getLikeMeList(@Field("NextString") String nextString,
                                                             @Field("PageSize") int pageSize);

    /**
     * 获取指迹标签
     *
     * @param userId 关注的用户
     * @return 标签信息
     */
    @POST("/V3/ZhiMaWu/GetFootmarkLabel")
    @FormUrlEncoded
    Observable<ResponseWrapper<FootmarkLabelsBean>> getFootmarkLabels(@Field("ConcernUserId") String userId);

    /**
     * 新建指迹标签
     *
     * @param label 标签名称
     * @return 返回标签信息
     */
    @POST("/V3/ZhiMaWu/AddFootmarkLabel")
    @FormUrlEncoded
    Observable<ResponseWrapper<UserLabelBean>> addFootmarkLabel(@Field("LabelName") String label);

    /**
     * 删除指迹标签
     *
     * @param labelId 标签Id
     */
    @POST("/V3/ZhiMaWu/DeleteFootmarkLabel")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> deleteFootmarkLabel(@Field("LabelId") String labelId);


    //搜索话题
    @POST("/V3/Topic/GetListOfTopicByKeywords")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<TopicBean>>> searchTopicByKeywords(@Field("KeyWords") String keywords);

    //获取话题列表
    @POST("/V3/Topic/GetListOfTopic")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<TopicBean>>> getTopicList(@Field("NextString") String nextString,
                                                          @Field("PageSize") int pageSize,
                                                          @Field("IsSys") String isSys);


    /**
     * 获取用户列表
     *
     * @param villageCode 小区Id
     * @param location    经度，纬度
     * @param sex         性别
     * @param size        分页大小
     * @param page        起始标志
     * @return 返回系统用户列表
     */
    @POST("/V3/ZhiMaWu/GetUserList")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedData<UserSesameBean>>> getUserList(@Field("VillageId") String villageCode,
                                                              @Field("Location") String location,
                                                              @Field("Sex") String sex,
                                                              @Field("PageSize") int size,
                                                              @Field("NextString") int page);

    //回复指迹
    @POST("/V3/ZhiMaWu/ReplyFootmark")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> replyFootmark(@Field("FootmarkId") String footmarkId,
                                             @Field("ReplyTo") String replyTo,
                                             @Field("Details") String details,
                                             @Field("Type") int type);


    /**
     * 获取话题下的指迹列表
     *
     * @param topic    话题
     * @param next     起始标志
     * @param pageSize 分页大小
     */
    @POST("/V3/Topic/GetListOfFootMarkByTopic")
    @FormUrlEncoded
    Observable<ResponseWrapper<TopicFootprintBean>> getTopicFootmarkList(@Field("Topic") String topic,
                                                                @Field("NextString") String next,
                                                                @Field("PageSize") int pageSize);

    /**
     * 获取通知公告列表接口
     *
     * @param pageIndex     页码
     * @param pageSize      每页大小
     * @param sendClassType 公告大类型
     * @param isRead        是否阅读
     * @param sendType      公告状态
     */
    @POST("PushAppMessage/FindPageList")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedList<NoticeBean>>> getNoticeList(@Field("PageIndex") int pageIndex,
                                                            @Field("PageSize") int pageSize,
                                                            @Field("SendClassType") int sendClassType,
                                                            @Field("IsRead") int isRead,
                                                            @Field("SendType") int sendType);

    //推送消息设置为已读
    @POST("PushAppMessage/SetRead")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> setMessageRead(@Field("MessageId") String messageId);

    //推送消息的删除
    @POST("/V2/AppMessage/Delete")
    @FormUrlEncoded
    Observable<ResponseWrapper<String>> deleteMessage(@Field("MessageId") String messageId);


    /**
     * 获取报修记录
     *
     * @param pageIndex
     * @param pageSize
     * @param status
     */
    @POST("/V2/Repair/List")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedList<RepairRecordBean>>> getRepairRecordList(@Field("PageIndex") int pageIndex,
                                                                        @Field("PageSize") int pageSize,
                                                                        @Field("Status") int status);

    /**
     * 获取金币记录
     *
     * @param pageIndex 页面
     * @param pageSize  页面大小
     * @param startTime 起始时间
     * @param endTime   结束时间
     * @param type      动账类型
     */
    @POST("/CoinBank/FindTradeList")
    @FormUrlEncoded
    Observable<ResponseWrapper<PagedList<TradeInfoBean>>> getTradeList(@Field("PageIndex") int pageIndex,
                                                              @Field("PageSize") int pageSize,
                                                              @Field("StartTime") int startTime,
                                                              @Field("EndTime") int endTime,
                                                              @Field("Type") Byte type);

    /**
     * 确认报修
     *
     * @param id
     */
    @POST("/Migrate/LifeMend/Confirm")
    @FormUrlEncoded
    Observable<ResponseWrapper<String>> confirmLifeMend(@Field("Id") String id);


    /**
     * 我的总览总数
     *
     * @param countBy 统计方式
     */
    @POST("/BigDataPersonal/OpenLogAnalysis")
    @FormUrlEncoded
    Observable<ResponseWrapper<TotalDataBean>> getOpenLogAnalysis(@Field("CountBy") String countBy);


    /**
     * 查看某个芝麻呜的信息
     *
     * @param userId 用户id
     * @return 用户信息
     */
    @POST("/V3/ZhiMaWu/ZhiMaWu")
    @FormUrlEncoded
    Observable<ResponseWrapper<UserSesameBean>> getZhiMaWuUser(@Field("ZhiMaWuUserId") String userId);

    /**
     * 拉黑用户
     *
     * @param userId 用户id
     */
    @POST("/V3/ZhiMaWu/BlockUser")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> blockUser(@Field("BlockUserId") String userId);

    /**
     * 举报
     * @param userId
     * @param reason
     * @param images
     */
    @POST("/V3/ZhiMaWu/ReportUser")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> reportUser(@Field("ReportUserId") String userId,
                                          @Field("ReportReasonID") int reason,
                                          @Field("Images") String images);
    //  用户认证状态
    @POST("/V3/User/PrepareForBind")
    @FormUrlEncoded
    Observable<ResponseWrapper<IsBind>> prepareForBind(@Field("CountryCode") String countryCode,
                                              @Field("MobileNo") String mobileNo,
                                              @Field("Password") String password);

    /**
     *  用户在App端注销掉自己的账号
     */
    @POST("/V3/User/UnregisterAccount")
    @FormUrlEncoded
    Observable<ResponseWrapper<Object>> unregisterAccount(@Field("empty_post_void_filed") int i);

    //我页面数据
    @POST("/V3/ZhiMaWu/Wode")
    @FormUrlEncoded
    Observable<ResponseWrapper<MeInfoBean>> getMeInfo(@Field("empty_post_void_filed") int i);

    //刷新个人基本信息
    @POST("/UserInfo/GetUserInfo")
    @FormUrlEncoded
    Observable<ResponseWrapper<UserInfoBean>> getCurrentUserInfo(@Field("empty_post_void_filed") int i);

    //获取用户名称推荐
    @POST("V3/User/GetDefaultName")
    @FormUrlEncoded
    Observable<ResponseWrapper<GuideUserinfoBean>> getDefaultName(@Field("empty_post_void_filed") int i);


    //获取SIP登录信息
    @POST("/V3/Sip/GetLoginInfo")
    @FormUrlEncoded
    Observable<ResponseWrapper<Map<String, String>>> getSipLoginInfo(@Field("empty_post_void_filed") int i);

    //获取国家区号
    @POST("V3/CommonData/GetCountryCode")
    @FormUrlEncoded
    Observable<ResponseWrapper<ArrayList<CountryCodeBean>>> getCountryCodes(@Field("empty_post_void_filed") int i);
}
