/*
 * Shared keys and codes of the payment plugin. RESULT_SUCCESS and RESULT_FAILED reuse
 * Activity.RESULT_OK (-1) and RESULT_CANCELED (0), and the string constants name request
 * parameters.
 */
package com.dorrafen.micropay.util;

/**
 * 支付插件常量
 */
public class PayConstants {
    // 缓存在SharedPreferences("cache")中的基础编码
    public static final String CACHE_KEY = "baseCode";
    // 插件返回给调用方的结果码
    public static final int RESULT_SUCCESS = android.app.Activity.RESULT_OK;
    public static final int RESULT_FAILED = android.app.Activity.RESULT_CANCELED;
    // 请求参数名
    public static final String SERVICE = "service";
    public static final String USER_TOKEN = "userToken";
    public static final String TOKEN = "token";
    public static final String REAL_NAME = "realName";
    public static final String SERIAL_NO = "serialNo";
}
