/*
 * Carries no data; receivers tell it apart only by its class.
 */
package com.dorsario.lock.message.event;

import com.dorsario.baselib.event.BusEvent;

public class ContactEvent implements BusEvent{
}
