package com.dorsario.lock.community.event;

import com.dorsario.baselib.event.BusEvent;

/**
 * 支付结果页关闭后发出：打开着的订单列表重新加载，确认页随之关闭
 */
public class OrderRefreshEvent implements BusEvent {
}
