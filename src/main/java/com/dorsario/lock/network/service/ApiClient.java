/*
 * Holds one Retrofit setup shared by all service interfaces, plus static copies of the server
 * address for code that builds URLs by hand. getInstance rebuilds the instance when the
 * application object changes and refreshes BASE_URL, serverHost and baseUrl from the current
 * settings on every call. Each request passes through one interceptor that rewrites its URL with
 * HttpClient.resolve, appends the logged-in user's session parameters, and records the server
 * clock from the reply's Date header. Service getters simply ask Retrofit for an implementation of
 * the given interface.
 */
package com.dorsario.lock.network.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.http.client.HttpClient;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

/**
 * Retrofit 客户端：接口定义在 network/service 下。服务器地址与 HttpClient 相同（设置中的 base_url），
 * 接口里写的任何主机都换成这一个地址，每次请求时读取，改了设置立即生效。
 */
public class ApiClient {

    /**
     * 服务器根地址（不带结尾的 /），调用方拼接 "/路径" 使用
     */
    public static String BASE_URL;

    static {
        // 调用方可能在第一次 getInstance 之前就拼接 BASE_URL
        Context app = AppApplication.getInstance();
        // Without an application yet, BASE_URL stays null until the first getInstance.
        if (app != null) {
            String base = HttpClient.getBaseUrl(app);
            // Drops the last character of the configured base: a base of 25 characters keeps the
            // first 24.
            BASE_URL = base.substring(0, base.length() - 1);
        }
    }

    /**
     * 服务器的主机名和端口（如 "api.example.com:8080"），随 BASE_URL 更新；对讲服务用它认出服务器发来的呼叫
     */
    public static String serverHost = hostOf(AppApplication.getInstance());

    /**
     * 同 BASE_URL（生活缴费等页面的写法）
     */
    public static String baseUrl = BASE_URL;

    /**
     * Guarded by the synchronized getInstance, and replaced whenever the application object
     * differs.
     */
    private static ApiClient sInstance;

    private final Context context;
    private final OkHttpClient client;
    private final Retrofit retrofit;

    private ApiClient(Context context) {
        // The application context is kept here, and withSession later casts it to AppApplication.
        this.context = context.getApplicationContext();
        client = new OkHttpClient();
        // Both connect and read waits are capped at 30 seconds per request.
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The URL is resolved first and the session is appended second, so the session
                // parameters land on the final address.
                Request target = request.newBuilder()
                        .url(withSession(HttpClient.resolve(ApiClient.this.context, request.urlString())))
                        .build();
                Response response = chain.proceed(target);
                // Every reply, whatever its status, updates the stored server time.
                readServerTime(response.header("Date"));
                return response;
            }
        });
        // Retrofit needs a base URL to build, so it is read once here, while each request is
        // re-resolved by the interceptor above.
        retrofit = new Retrofit.Builder()
                .baseUrl(HttpClient.getBaseUrl(this.context))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static synchronized ApiClient getInstance() {
        Context context = AppApplication.getInstance();
        // 应用对象换了（测试里每个用例一个新的）时重建，否则仍读旧应用的设置
        if (sInstance == null || sInstance.context != context) {
            sInstance = new ApiClient(context);
        }
        // This runs on every call, even when the instance is reused, keeping the static address
        // fields current.
        String base = HttpClient.getBaseUrl(context);
        BASE_URL = base.substring(0, base.length() - 1);
        serverHost = hostOf(context);
        baseUrl = BASE_URL;
        return sInstance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public CommunityPayService getCommunityPayService() {
        return create(CommunityPayService.class);
    }

    /**
     * 会议预约与审批（调用方也写作 getMeetingApi）
     */
    public MeetingService getMeetingService() {
        return create(MeetingService.class);
    }

    public MessageService getMessageService() {
        return create(MessageService.class);
    }

    public VisitorApi getVisitorApi() {
        return create(VisitorApi.class);
    }

    public LeaveMessageApi getLeaveMessageApi() {
        return create(LeaveMessageApi.class);
    }

    /**
     * 订单支付（Ping++ 支付凭据、支付状态与结果、取消、详情）
     */
    public PayService getPayService() {
        return create(PayService.class);
    }

    public OrderService getOrderService() {
        return create(OrderService.class);
    }

    public RepairService getRepairService() {
        return create(RepairService.class);
    }

    public FileService getFileService() {
        return create(FileService.class);
    }

    /**
     * 手环数据上传与按天下载
     */
    public WristbandApi getBraceletService() {
        return create(WristbandApi.class);
    }

    /**
     * 用户账号与资料（登录、注册、个人资料、注销……；调用方也写作 getUserService、getUserApi）
     */
    public LockServiceApi getService() {
        return create(LockServiceApi.class);
    }

    /**
     * 社交：举报用户及其图片上传凭证（调用方也写作 ServiceManager.getSocialService）
     */
    public SocialService getSocialService() {
        return create(SocialService.class);
    }

    /**
     * 生活缴费（水电气账户、城市、账单、下单）
     */
    public LifePayApi getApi() {
        return create(LifePayApi.class);
    }

    /**
     * 服务页的组件列表
     */
    public ServiceApi getServiceApi() {
        return create(ServiceApi.class);
    }

    public CouponApi getCouponApi() {
        return create(CouponApi.class);
    }

    public ProjectApi getProjectApi() {
        return create(ProjectApi.class);
    }

    public OfficeUserApi getOfficeUserApi() {
        return create(OfficeUserApi.class);
    }

    private static String hostOf(Context context) {
        // A null context gives null; otherwise the result is the authority part of the base URL
        // (host plus any port and user info), still percent-encoded.
        return context == null ? null : Uri.parse(HttpClient.getBaseUrl(context)).getEncodedAuthority();
    }

    /**
     * 钥匙授权（远程开门、免打扰等；调用方也写作 getDoorService）
     */
    public KeyAuthService getLockService() {
        return create(KeyAuthService.class);
    }

    /**
     * 广告（对讲页的广告轮播）
     */
    public AdApi getAdService() {
        return create(AdApi.class);
    }

    /**
     * 访客邀请与长者关怀（关怀人列表、保存、删除）
     */
    public VisitorCareService getCareService() {
        return create(VisitorCareService.class);
    }

    /**
     * 考勤（签到、统计、补卡申请与审批）
     */
    public AttendanceApi getAttendanceService() {
        return create(AttendanceApi.class);
    }

    /**
     * 待办事项（会议、补卡审批）
     */
    public TodoService getTodoService() {
        return create(TodoService.class);
    }

    /**
     * 访客凭证（收到的、发出的；收回、删除）
     */
    public CredentialService getCredentialService() {
        return create(CredentialService.class);
    }

    /**
     * Each getter call asks Retrofit for an implementation of the interface, and all of them share
     * the client and interceptor above.
     */
    private <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * 登录后每个请求都带上登录用户（userid、token 查询参数，与 HttpClient 的表单字段同名），服务器据此知道是谁
     */
    private String withSession(String url) {
        AppApplication app = (AppApplication) context;
        UserInfo user = app.isLoggedIn() ? app.getUserInfo() : null;
        // A user who is not logged in, or is logged in without an id, leaves the URL unchanged.
        if (user == null || user.getId() == null) {
            return url;
        }
        // Parameters are appended to any existing query: a URL ending in ?a=1 becomes
        // ?a=1&userid=<id>&token=<token>, and token is left off when the user has none.
        Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("userid", user.getId());
        if (user.getToken() != null) {
            builder.appendQueryParameter("token", user.getToken());
        }
        return builder.build().toString();
    }

    private static void readServerTime(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        // A missing or unparseable header is dropped silently, and the previously recorded time
        // stays in place.
        try {
            // A new formatter is made per call because SimpleDateFormat is not thread-safe and
            // requests may run on several threads at once; Locale.US matches the English day and
            // month names of HTTP dates.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            Date time = format.parse(date);
            ResponseWrapper.setServerTime(time.getTime());
        } catch (Exception ignored) {
        }
    }
}
