package com.dorsario.lock.statistic.bean;

/**
 * 开门记录统计（/BigDataPersonal/OpenLogAnalysis）。
 * 本树里没有页面读取它的字段，只作为 LockServiceApi 的返回类型。
 */
public class TotalDataBean {
}
