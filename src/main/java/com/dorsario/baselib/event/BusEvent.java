package com.dorsario.baselib.event;

/**
 * 通过 EventBus 传递的事件的标记接口
 */
public interface BusEvent {
}
