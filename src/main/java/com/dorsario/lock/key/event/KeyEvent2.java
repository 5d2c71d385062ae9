/*
 * Bus event carrying, in a public field, the KeyBean passed to its constructor.
 */
package com.dorsario.lock.key.event;

import com.dorsario.baselib.event.BusEvent;
import com.dorsario.lock.key.bean.KeyBean;

public class KeyEvent2 implements BusEvent {
  public KeyBean key;

  public KeyEvent2(KeyBean key) {
    this.key = key;
  }
}
