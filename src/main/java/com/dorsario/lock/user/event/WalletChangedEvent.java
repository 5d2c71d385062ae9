package com.dorsario.lock.user.event;

import com.dorsario.baselib.event.BusEvent;

/**
 * 钱包余额可能变了（支付、取消支付之后），显示余额的页面收到后重新读取
 */
public class WalletChangedEvent implements BusEvent {
}
