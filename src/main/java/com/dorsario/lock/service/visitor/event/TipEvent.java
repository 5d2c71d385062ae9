/*
 * A plain bus event: both fields are public and set once by the constructor, and receivers read
 * them directly.
 */
package com.dorsario.lock.service.visitor.event;

import com.dorsario.baselib.event.BusEvent;

/**
 * 访客页发给宿主的提示文字（如钥匙到期时间），type 区分提示的种类
 */
public class TipEvent implements BusEvent {
    public String txt;
    public int type;

    public TipEvent(String txt, int type) {
        this.txt = txt;
        this.type = type;
    }
}
