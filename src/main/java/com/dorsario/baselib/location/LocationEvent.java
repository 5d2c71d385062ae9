/*
 * Immutable result of one location request, posted on EventBus. It is tagged with the type the
 * request started with, so each subscriber can pick out its own requests.
 */
package com.dorsario.baselib.location;

import com.dorsario.baselib.event.BusEvent;

/**
 * 一次定位的结果，通过 EventBus 发出：type 是发起定位时给的类型（由页面约定，例如 2 = 用户点了重新定位，
 * 3 = 回到页面顶部时的定位），location 是结果（status 为 STATUS_FAILED 时表示定位失败）
 */
public class LocationEvent implements BusEvent {

    private final int type;
    private final TerminusLocation location;

    public LocationEvent(int type, TerminusLocation location) {
        this.type = type;
        this.location = location;
    }

    public int getType() {
        return type;
    }

    public TerminusLocation getLocation() {
        return location;
    }
}
