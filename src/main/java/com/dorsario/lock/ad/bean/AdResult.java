package com.dorsario.lock.ad.bean;

/**
 * AdApi 的返回（Advertisement/GetAD：按门锁取的广告）。
 * 树里没有读它字段的调用方，只作接口的返回类型。
 */
public class AdResult {
}
