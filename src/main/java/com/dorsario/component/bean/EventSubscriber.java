package com.dorsario.component.bean;

/**
 * 事件订阅（同 SubscribeHelper）
 */
public class EventSubscriber extends SubscribeHelper {
}
