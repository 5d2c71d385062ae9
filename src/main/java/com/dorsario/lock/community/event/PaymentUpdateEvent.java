package com.dorsario.lock.community.event;

import com.dorsario.baselib.event.BusEvent;

/**
 * 一笔缴费的状态变了（支付、取消）：缴费记录重新加载
 */
public class PaymentUpdateEvent implements BusEvent {
}
