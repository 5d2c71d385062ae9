package com.dorsario.lock.community.care.event;

import com.dorsario.baselib.event.BusEvent;

/**
 * 关怀人改了或删了，关怀人列表收到后重新加载
 */
public class CareListRefreshEvent implements BusEvent {
}
