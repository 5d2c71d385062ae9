package com.dorsario.lock.community.event;

import com.dorsario.baselib.event.BusEvent;

/**
 * 支付流程结束时发出：订阅它的支付相关页面一起关闭
 */
public class FinishPageEvent implements BusEvent {
}
