package com.dorsario.lock.network.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.lock.AppApplication;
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

    private static ApiClient sInstance;

    private final Context context;
    private final OkHttpClient client;
    private final Retrofit retrofit;

    private ApiClient(Context context) {
        this.context = context.getApplicationContext();
        client = new OkHttpClient();
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request target = request.newBuilder()
                        .url(HttpClient.resolve(ApiClient.this.context, request.urlString()))
                        .build();
                Response response = chain.proceed(target);
                readServerTime(response.header("Date"));
                return response;
            }
        });
        retrofit = new Retrofit.Builder()
                .baseUrl(HttpClient.getBaseUrl(this.context))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static synchronized ApiClient getInstance() {
        Context context = AppApplication.getInstance();
        if (sInstance == null) {
            sInstance = new ApiClient(context);
        }
        String base = HttpClient.getBaseUrl(context);
        BASE_URL = base.substring(0, base.length() - 1);
        return sInstance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public CommunityPayService getCommunityPayService() {
        return create(CommunityPayService.class);
    }

    private <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    private static void readServerTime(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            Date time = format.parse(date);
            ResponseWrapper.setServerTime(time.getTime());
        } catch (Exception ignored) {
        }
    }
}
