/*
 * Marker BusEvent with no fields; only its type carries meaning.
 */
package com.dorsario.lock.message.event;

import com.dorsario.baselib.event.BusEvent;

public class InboxEvent implements BusEvent {
}
