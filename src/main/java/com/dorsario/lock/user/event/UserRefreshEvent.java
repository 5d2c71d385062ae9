package com.dorsario.lock.user.event;

import com.dorsario.baselib.event.BusEvent;

/**
 * 用户信息（余额等）有变化，显示它的页面重新读取
 */
public class UserRefreshEvent implements BusEvent {
}
