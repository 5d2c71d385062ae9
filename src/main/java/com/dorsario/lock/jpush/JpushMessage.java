/*
 * Gson model for one synced push message. Each field is filled from the JSON key named in its
 * annotation, and keys absent from the JSON leave the field null.
 */
package com.dorsario.lock.jpush;

import com.google.gson.annotations.SerializedName;

/**
 * 一条同步下来的推送消息（/Message/Sync），与推送的自定义消息同样的字段：
 * 来源数据编号、附加数据 Extras1（JSON 文本）、手机号与链接
 */
public class JpushMessage {

    @SerializedName("FromDataId")
    public String fromDataId;
    @SerializedName("Extras1")
    public String extras1;
    @SerializedName("MobileNo")
    public String mobileNo;
    @SerializedName("URL")
    public String url;
}
