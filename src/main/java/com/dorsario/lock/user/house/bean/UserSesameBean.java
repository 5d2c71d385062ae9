package com.dorsario.lock.user.house.bean;

/**
 * 芝麻屋里的一位用户（/V3/ZhiMaWu/ZhiMaWu、SearchByMobileNumber、GetUserList）。
 * 本树里没有页面读取它的字段，只作为 LockServiceApi 的返回类型。
 */
public class UserSesameBean {
}
