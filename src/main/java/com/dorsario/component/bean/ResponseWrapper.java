/*
 * Gson model of the server's reply envelope, plus a process-wide offset that corrects the device
 * clock to the server's.
 */
package com.dorsario.component.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回的统一外层：{"IsSuccess":true,"ErrorCode":"0","Message":"","Data":...}
 */
public class ResponseWrapper<T> {

    /**
     * 服务器时间与本机时间的差（毫秒），由 ApiClient 按响应头 Date 校正
     */
    private static volatile long sTimeOffset;

    @SerializedName("IsSuccess")
    public boolean isSuccess;
    @SerializedName("ErrorCode")
    public String errorCode;
    @SerializedName("Message")
    public String message;
    @SerializedName("Data")
    public T data;

    public boolean isSuccess() {
        return isSuccess;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 错误码转为数字，不是数字时为 -1
     */
    public int getStatus() {
        try {
            // A missing ErrorCode also makes parseInt throw NumberFormatException, so null gives
            // -1; "0" gives 0.
            return Integer.parseInt(errorCode);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 按服务器校正后的当前时间
     */
    public static long currentTimeMillis() {
        // The offset is zero until setServerTime runs, so this equals the device clock until then.
        return System.currentTimeMillis() + sTimeOffset;
    }

    public static void setServerTime(long serverTimeMillis) {
        // If the server reads 1000 ms ahead of the device, the offset becomes +1000 and
        // currentTimeMillis adds it.
        sTimeOffset = serverTimeMillis - System.currentTimeMillis();
    }
}
