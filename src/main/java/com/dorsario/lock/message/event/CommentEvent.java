/*
 * Field-free BusEvent; only its class identifies the event to receivers.
 */
package com.dorsario.lock.message.event;

import com.dorsario.baselib.event.BusEvent;

public class CommentEvent implements BusEvent {
}
