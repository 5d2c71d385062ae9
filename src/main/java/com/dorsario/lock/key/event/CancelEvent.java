/*
 * Bus event with no fields; its type alone is the signal.
 */
package com.dorsario.lock.key.event;

import com.dorsario.baselib.event.BusEvent;

public class CancelEvent implements BusEvent {
  public CancelEvent() {
  }

}
