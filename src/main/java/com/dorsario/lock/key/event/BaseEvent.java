/*
 * Base bus event carrying an int code, which ClearEvent and ResetEvent inherit.
 */
package com.dorsario.lock.key.event;

import com.dorsario.baselib.event.BusEvent;

public class BaseEvent implements BusEvent {
  public int code;
  public BaseEvent() {
  }
}
