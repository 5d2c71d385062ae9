package com.dorsario.lock.community.event;

import com.dorsario.baselib.event.BusEvent;

/**
 * 订单已取消（服务器已接受），订单列表据此刷新
 */
public class OrderCancelEvent implements BusEvent {
}
