/*
 * Field-free BusEvent; receivers tell it apart only by its class.
 */
package com.dorsario.lock.message.event;

import com.dorsario.baselib.event.BusEvent;

public class NoticeEvent implements BusEvent {
}
