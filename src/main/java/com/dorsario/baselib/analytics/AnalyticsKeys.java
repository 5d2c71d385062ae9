package com.dorsario.baselib.analytics;

/**
 * 统计事件的 id 和标签（交给 Analytics.onEvent 的 eventId / label），事件 id 与页面里直接写的
 * "Click_xxx" 同一写法
 */
public class AnalyticsKeys {

    // 生活缴费
    public static final String EVENT_LIFE_PAY = "Life_Pay";
    public static final String LABEL_COUPON_RECEIVED = "领取优惠券";

    // 物业账单
    public static final String PAY_BILL = "Pay_Bill";
    public static final String PAY_BILL_SUBMIT = "提交账单";
    public static final String PAY_BILL_SUCCESS = "支付成功";
    public static final String PAY_BILL_FAILED = "支付失败";
    public static final String PAY_BILL_CANCEL = "取消支付";
    public static final String PAY_SUCCESS = "Pay_Success";
    public static final String PAY_SUCCESS_COUPON = "支付成功领取优惠券";

    /** 第 n 次切换地址的标签（n 从 0 起，记前五次） */
    public static final String[] COUNTS = {"第1次", "第2次", "第3次", "第4次", "第5次"};
}
