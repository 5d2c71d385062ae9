/*
 * Bus event reporting a result code, a success flag and an error message, all fixed at
 * construction and read through getters.
 */
package com.dorsario.lock.key.event;

import com.dorsario.baselib.event.BusEvent;

public class ResultEvent implements BusEvent {
  private int code;
  private boolean success;
  private String errorMessage;

  public ResultEvent() {
  }

  /**
   * Leaves success false and errorMessage null.
   */
  public ResultEvent(int code) {
    this.code = code;
  }

  public ResultEvent(int code, boolean success, String errorMessage) {
    this.code = code;
    this.success = success;
    this.errorMessage = errorMessage;
  }


  public int getCode() {
    return code;
  }

  public boolean isSuccess() {
    return success;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
