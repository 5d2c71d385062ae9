/*
 * A bus event whose public type stays 0 with the no-argument constructor; VisitorOAPreview posts
 * it with 1 after submitting.
 */
package com.dorsario.lock.service.visitor.event;

import com.dorsario.baselib.event.BusEvent;

/**
 * 访客登记的结果：type 为 0 时只是关闭了分享面板，不为 0 时表示登记已提交
 */
public class VisitorSavedEvent implements BusEvent {
    public int type;

    public VisitorSavedEvent() {
    }

    public VisitorSavedEvent(int type) {
        this.type = type;
    }
}
