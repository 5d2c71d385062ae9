/*
 * Gson maps the reply's "Registered" field, kept as text, into registered.
 */
package com.dorsario.lock.login.bean;

import com.google.gson.annotations.SerializedName;

/**
 * /V3/User/PrepareForBind 的返回：这个手机号是否已注册（"true"/"false"）
 */
public class IsBind {
    @SerializedName("Registered")
    public String registered;
}
