/*
 * Plain value holder; both bounds are set once in the constructor and read as public fields.
 */
package com.dorsario.lock.bracelet.event;

/**
 * 某段时间（startTime 到 endTime）的手环记录有更新，正在显示这段时间的页面重新加载
 */
public class RecordsUpdateEvent {

    public long startTime;
    public long endTime;

    public RecordsUpdateEvent(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
