/*
 * Bus event with an int code and an enabled flag that defaults to true unless the boolean
 * constructor sets it.
 */
package com.dorsario.lock.key.event;

import com.dorsario.baselib.event.BusEvent;

public class StateEvent implements BusEvent {
  public boolean enabled = true;
  public int code;

  public StateEvent() {
  }

  public StateEvent(boolean enabled) {
    this.enabled = enabled;
  }
}
