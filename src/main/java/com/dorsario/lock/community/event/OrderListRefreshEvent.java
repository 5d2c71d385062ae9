package com.dorsario.lock.community.event;

import com.dorsario.baselib.event.BusEvent;

/**
 * 订单列表需要重新加载
 */
public class OrderListRefreshEvent implements BusEvent {
}
