/*
 * Bus event reporting the progress of a key task as a state code from 0 to 6. It also carries a
 * message, the KeyBean, an error code, a throwable and a finished flag.
 */
package com.dorsario.lock.key.event;

import com.dorsario.baselib.event.BusEvent;
import com.dorsario.lock.key.bean.KeyBean;

public class KeyTaskEvent implements BusEvent {

  public static int STATE_IDLE = 0;

  public static int STATE_RUNNING = 1;

  public static int STATE_SUCCESS = 2;

  public static int STATE_FAILED = 3;

  public static int STATE_CANCELED = 4;

  public static int STATE_TIMEOUT = 5;

  public static int STATE_DONE = 6;

  public int errorCode;
  public Throwable throwable;

  public KeyBean key;
  /**
   * The message and state are private and set only by the constructors; the no-arg constructor
   * leaves an empty message and STATE_IDLE.
   */
  private String message = "";
  private int state = STATE_IDLE;
  public boolean finished = false;

  public KeyTaskEvent(String message, int state) {
    this.message = message;
    this.state = state;
  }

  public KeyTaskEvent() {
    message = "";
    state = STATE_IDLE;
  }
}
