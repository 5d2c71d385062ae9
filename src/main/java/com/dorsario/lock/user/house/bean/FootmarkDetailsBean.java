package com.dorsario.lock.user.house.bean;

/**
 * 指迹详情（/V3/ZhiMaWu/FootmarkDetails）。
 * 本树里没有页面读取它的字段，只作为 LockServiceApi 的返回类型。
 */
public class FootmarkDetailsBean {
}
