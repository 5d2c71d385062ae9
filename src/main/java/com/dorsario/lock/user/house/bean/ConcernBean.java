package com.dorsario.lock.user.house.bean;

/**
 * 关注、粉丝、赞过我的用户（/V3/ZhiMaWu/MyConcernList、MyFansList、LikeMeList 的分页数据）。
 * 本树里没有页面读取它的字段，只作为 LockServiceApi 的返回类型。
 */
public class ConcernBean {
}
