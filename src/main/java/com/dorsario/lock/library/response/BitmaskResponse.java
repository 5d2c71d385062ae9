/*
 * Turns the 32 hex characters that sit 34 positions before "SUCC" into a list of 128 booleans.
 * parseResult finds the token, toBinary expands the hex into a bit string, and fillBits turns that
 * string into the list that getBits returns. getBits returns null until such a reply is parsed.
 */
package com.dorsario.lock.library.response;

import com.dorsario.lock.library.Response2;

import java.util.ArrayList;
import java.util.List;

public class BitmaskResponse extends Response2 {
  private String rawBits;
  private List<Boolean> bits;

  public BitmaskResponse(String raw) {
    super(raw);
  }

  @Override
  protected int parseResult(String data) {
    int ret = 100004;
    int i = data.indexOf("SUCC");
    // A "SUCC" at index 0 is not success; the mask is read only when the token starts after index
    // 40.
    if (i > 0) {
      ret = 0;
      if (i > 32 + 8) {
        String s1 = data.substring(i - 34);
        String s2 = toBinary(s1);
        rawBits = s2;
        fillBits(s2);
      }
    }

    return ret;
  }

  @Override
  protected boolean isFinal(String data) {
    return data.contains("SUCC") || data.toUpperCase().contains("FAIL");
  }

  protected String toBinary(String src) {

    String s1 = src.substring(0, 32);
    String s3 = "";

    for (int i = 0; i < 16; i++) {

      String s2 = s1.substring(i * 2, (i * 2 + 2));

      int integer = Integer.parseInt(s2, 16);

      // For example, "0A" gives 10, which becomes "1010" read as the decimal 1010, then
      // "00001010".
      int i1 = Integer.parseInt(Integer.toBinaryString(integer));

      String format = String.format("%08d", i1);

      s3 = format + s3;

    }
    return s3;
  }

  protected void fillBits(String src) {
    bits = new ArrayList<>();
    // Prepending in toBinary and reading backwards here make bits[0] the lowest bit of the first
    // hex pair; a first pair "01" sets only bits[0] among bits 0 to 7.
    for (int i = src.length() - 1; i >= 0; i--) {
      String s = src.substring(i, i + 1);
      if ("0".equals(s)) {
        bits.add(false);
      } else {
        bits.add(true);
      }
    }
  }

  public List<Boolean> getBits() {
    return bits;
  }
}
