/*
 * Gson model of one personal label, holding its id and display name as read from the JSON.
 */
package com.dorsario.lock.user.integral.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 用户的一个个人标签（/UserInfo/AddLabel、/V3/ZhiMaWu/AddFootmarkLabel 的返回，UserInfoBean 的标签列表）
 */
public class UserLabelBean {
    @SerializedName("LabelId")
    public String labelId;
    @SerializedName("LabelName")
    public String labelName;
}
