/*
 * Carries a confirmed purchase from the recharge confirmation dialog to the page that places the
 * order and starts payment, as a bus event holding product id, channel, and the order, channel and
 * balance amounts.
 */
package com.dorsario.lock.community.pay;

import com.dorsario.baselib.event.BusEvent;

/**
 * 充值确认框里点了支付：要买的商品、支付渠道和金额，由充值页下单并拉起支付
 */
public class StartPayEvent implements BusEvent {
    /** 商品 Id（按号码和面额查到的） */
    public String productId;
    /** 支付渠道：1 支付宝、2 微信、3 银联 */
    public String channel;
    /** 订单金额 */
    public double orderAmount;
    /** 第三方渠道要付的金额 */
    public double payAmount;
    /** 用余额抵扣的金额 */
    public double balancePayAmount;
    /** 1 全部用余额支付，其他为第三方渠道支付 */
    public int currencyType;

    /**
     * Stores the values as given without checks; callers keep payAmount plus balancePayAmount
     * equal to orderAmount.
     */
    public StartPayEvent(String productId, String channel, double orderAmount, double payAmount,
                         double balancePayAmount, int currencyType) {
        this.productId = productId;
        this.channel = channel;
        this.orderAmount = orderAmount;
        this.payAmount = payAmount;
        this.balancePayAmount = balancePayAmount;
        this.currencyType = currencyType;
    }
}
