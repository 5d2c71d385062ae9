/*
 * Check reply parser: it returns 0 when "SUCC" appears anywhere and 100004 otherwise, and it
 * completes on "SUCC" or FAIL in any casing.
 */
package com.dorsario.lock.library.response;

import com.dorsario.lock.library.Response2;

public class CheckResponse extends Response2 {

  public CheckResponse(String data) {
    super(data);
  }


  @Override
  protected int parseResult(String data) {
    int ret = 100004;
    int i = data.indexOf("SUCC");
    if (i >= 0) {
      ret = 0;
    }

    return ret;
  }

  @Override
  protected boolean isFinal(String data) {
    return data.contains("SUCC") || data.toUpperCase().contains("FAIL");
  }

}
