package com.dorsario.lock.service.been;

import com.google.gson.annotations.SerializedName;

/**
 * 签到结果：签到时间（秒）与地点
 */
public class AttendanceSingInBean {

    @SerializedName("SignTime")
    private String signTime;
    @SerializedName("CheckAddress")
    private String checkAddress;

    public String getSignTime() {
        return signTime;
    }

    public String getCheckAddress() {
        return checkAddress;
    }
}
