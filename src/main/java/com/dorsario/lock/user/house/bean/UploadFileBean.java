/*
 * Gson model of one upload credential, whose nested Params carries the form key and token to send
 * along with the file.
 */
package com.dorsario.lock.user.house.bean;

import com.google.gson.annotations.SerializedName;

/**
 * File/UploadToken 返回的一份上传凭证：上传文件时作为表单的 key 和 token 一起提交
 */
public class UploadFileBean {
    @SerializedName("Params")
    public Params params;

    public static class Params {
        @SerializedName("Key")
        public String paramsKey;
        @SerializedName("Token")
        public String paramsToken;
    }
}
