/*
 * Case-insensitive success check: it returns 0 when the upper-cased reply contains "SUCCSUCC" and
 * -1 otherwise.
 */
package com.dorsario.lock.library.response;

import com.dorsario.lock.library.Response2;

/**
 * 判断应答中是否有成功CODE
 */
public class UpperSuccResponse  extends Response2 {

  public UpperSuccResponse(String data) {
    super(data);
  }

  @Override
  protected int parseResult(String data) {

    int ret = -1;
    String upperCase = data.toUpperCase();
    if (upperCase.contains("SUCCSUCC")) {
      ret = 0;
    }

    return ret;
  }

  @Override
  protected boolean isFinal(String data) {
    String upperCase = data.toUpperCase();
    // A lone FAIL is not final; it must be followed by A or S in any case, so "fails" ends the
    // reply but "FAIL." does not.
    return upperCase.contains("SUCCSUCC") || upperCase.contains("FAILA") || upperCase.contains("FAILS");
  }
}
