/*
 * Pairs an int code with an untyped payload, which receivers must cast.
 */
package com.dorsario.lock.message.event;

import com.dorsario.baselib.event.BusEvent;

public class BaseEvent implements BusEvent {
    public int code;
    public Object data;

    public BaseEvent(int code,Object data){
        this.code=code;
        this.data=data;
    }
}
