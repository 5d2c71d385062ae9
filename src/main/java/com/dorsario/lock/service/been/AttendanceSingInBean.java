/*
 * Gson model holding one string, the SignTime value of a sign-in response, with no setter.
 */
package com.dorsario.lock.service.been;

import com.google.gson.annotations.SerializedName;

/**
 * 签到结果：签到时间（秒）
 */
public class AttendanceSingInBean {

    @SerializedName("SignTime")
    private String signTime;

    public String getSignTime() {
        return signTime;
    }
}
