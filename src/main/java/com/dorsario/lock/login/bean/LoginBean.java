package com.dorsario.lock.login.bean;

/**
 * 登录、注册、绑定第三方账号后的登录信息（/V2/User/Login 等）。
 * 本树里没有页面读取它的字段，只作为 LockServiceApi 的返回类型。
 */
public class LoginBean {
}
