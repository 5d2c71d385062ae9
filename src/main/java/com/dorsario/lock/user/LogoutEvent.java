package com.dorsario.lock.user;

import com.dorsario.baselib.event.BusEvent;

/**
 * 用户已退出登录（注销账户、被挤下线），依赖登录状态的页面据此刷新
 */
public class LogoutEvent implements BusEvent {
}
