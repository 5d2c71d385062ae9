package com.dorsario.lock.user.house.bean;

/**
 * 黑名单里的一位用户（/V3/ZhiMaWu/MyBlockList 的分页数据）。
 * 本树里没有页面读取它的字段，只作为 LockServiceApi 的返回类型。
 */
public class BlackListBean {
}
