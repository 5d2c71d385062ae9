/*
 * Bus event pairing an int index with a DBFingerPrint record. Both are public fields left at their
 * defaults until the sender assigns them.
 */
package com.dorsario.lock.key.event;

import com.dorsario.baselib.event.BusEvent;
import com.dorsario.lock.db.dao.DBFingerPrint;

public class FingerPrintEvent implements BusEvent {

  public int index;
  public DBFingerPrint fingerPrint;
}
