/*
 * Same code and data as BaseEvent; only its class distinguishes it.
 */
package com.dorsario.lock.message.event;

public class PayloadEvent extends BaseEvent {
    public PayloadEvent(int code, Object data) {
        super(code, data);
    }
}
