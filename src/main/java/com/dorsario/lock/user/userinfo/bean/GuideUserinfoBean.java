package com.dorsario.lock.user.userinfo.bean;

/**
 * 推荐的用户名称（V3/User/GetDefaultName）。
 * 本树里没有页面读取它的字段，只作为 LockServiceApi 的返回类型。
 */
public class GuideUserinfoBean {
}
