package com.dorsario.lock.user.event;

import com.dorsario.baselib.event.BusEvent;

/**
 * 来电页设置了免打扰（服务器已接受）
 */
public class NoDisturbEvent implements BusEvent {
}
