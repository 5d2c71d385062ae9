package com.dorsario.lock.community.event;

import com.dorsario.baselib.event.BusEvent;

/**
 * 生活缴费账户有变（查询账单时新增或改了户号、别名）后发出：缴费首页重新加载账户列表
 */
public class PayRefreshEvent implements BusEvent {
}
