package com.dorsario.lock.ad.bean;

/**
 * AdApi 的返回（Advertisement/GetUserADList：用户的广告列表）。
 * 树里没有读它字段的调用方，只作接口的返回类型。
 */
public class UserAdList {
}
