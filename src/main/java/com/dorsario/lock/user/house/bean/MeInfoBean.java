package com.dorsario.lock.user.house.bean;

/**
 * “我”页面的数据（/V3/ZhiMaWu/Wode）。
 * 本树里没有页面读取它的字段，只作为 LockServiceApi 的返回类型。
 */
public class MeInfoBean {
}
