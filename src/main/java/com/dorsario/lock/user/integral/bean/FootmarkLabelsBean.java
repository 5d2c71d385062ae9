package com.dorsario.lock.user.integral.bean;

/**
 * 给关注用户打的指迹标签（/V3/ZhiMaWu/GetFootmarkLabel）。
 * 本树里没有页面读取它的字段，只作为 LockServiceApi 的返回类型。
 */
public class FootmarkLabelsBean {
}
