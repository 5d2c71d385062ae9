/*
 * Subclass of BaseEvent that adds nothing beyond the inherited int code.
 */
package com.dorsario.lock.key.event;

public class ResetEvent extends BaseEvent {

  public ResetEvent() {
  }

}
