/*
 * Adds nothing to BaseEvent; only its type differs from other subclasses.
 */
package com.dorsario.lock.message.event;

public class DataEvent extends BaseEvent {
    public DataEvent(int code, Object data) {
        super(code, data);
    }
}
