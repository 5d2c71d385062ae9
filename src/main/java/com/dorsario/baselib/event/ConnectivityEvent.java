package com.dorsario.baselib.event;

/**
 * 前后台切换事件：code 0 = the app came to the foreground, 1 = it went to the background
 * (posted by AppUtil.setForeground).
 */
public class ConnectivityEvent implements BusEvent {

    public final int code;

    public ConnectivityEvent(int code) {
        this.code = code;
    }
}
