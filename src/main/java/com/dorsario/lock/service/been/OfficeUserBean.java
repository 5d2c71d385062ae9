/*
 * Gson model of an office staff record holding id, name, avatar and the HasCheck flag, all
 * read-only.
 */
package com.dorsario.lock.service.been;

import com.google.gson.annotations.SerializedName;

/**
 * 智能办公的员工资料（服务页保存员工 id、姓名、是否需要打卡和头像）
 */
public class OfficeUserBean {

    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Avatar")
    private String avatar;
    /**
     * 是否参加考勤打卡
     */
    @SerializedName("HasCheck")
    private boolean hasCheck;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Gson leaves hasCheck false when the key is missing, so absent data reads as not taking part
     * in attendance.
     */
    public boolean isHasCheck() {
        return hasCheck;
    }
}
