package com.dorsario.lock.key.event;

import com.dorsario.baselib.event.Event;

/**
 * Base for events that only need an integer code, 0 by default.
 */
public class BaseEvent implements Event {
  public int code;
  public BaseEvent() {
  }
}
