package com.dorsario.component.bean;

/**
 * 订阅帮手（同 SubscribeHelper）：executeUITask 在后台执行、主线程回调
 */
public class EventBus extends SubscribeHelper {
}
