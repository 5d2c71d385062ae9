package com.dorsario.lock.service.visitor.event;

import com.dorsario.baselib.event.BusEvent;

/**
 * 通行区域已选好（选中的区域在 LocationCache 里）
 */
public class LocationsSelectedEvent implements BusEvent {
}
