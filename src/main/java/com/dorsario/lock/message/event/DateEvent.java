/*
 * Empty BusEvent whose class alone identifies it to receivers.
 */
package com.dorsario.lock.message.event;

import com.dorsario.baselib.event.BusEvent;

public class DateEvent implements BusEvent {


}
