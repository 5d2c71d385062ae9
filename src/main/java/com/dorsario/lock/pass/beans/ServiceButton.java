package com.dorsario.lock.pass.beans;

import com.google.gson.annotations.SerializedName;

/**
 * 按钮列表（ServiceApi.getButtonList）的一项：名称、图标和链接，与服务页条目同样的字段。
 * 目前没有页面读取它。
 */
public class ServiceButton {

    @SerializedName("Name")
    public String name;

    @SerializedName("Image")
    public String imageUrl;

    @SerializedName("Link")
    public String link;

    @SerializedName("NeedLogin")
    public boolean needLogin;
}
