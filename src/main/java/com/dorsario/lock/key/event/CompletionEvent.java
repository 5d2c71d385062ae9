/*
 * Bus event whose only field, done, is set from the constructor argument.
 */
package com.dorsario.lock.key.event;

import com.dorsario.baselib.event.BusEvent;

/***
 * 完成某一项操作或步骤
 *
 */
public class CompletionEvent implements BusEvent {

  public boolean done;

  public CompletionEvent(boolean done) {
    this.done = done;
  }
}
