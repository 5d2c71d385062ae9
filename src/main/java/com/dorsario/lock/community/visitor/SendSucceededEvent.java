/*
 * Event-bus signal, with no payload, that a visitor pass was sent successfully.
 */
package com.dorsario.lock.community.visitor;

import com.dorsario.baselib.event.BusEvent;

public class SendSucceededEvent implements BusEvent {
    public SendSucceededEvent(){
    }
}
