/*
 * Parses a lock-operation reply into key details: chip id, battery level, authorisation count,
 * lock category, authorisation id and a MAC index. Text replies are located by "PSUCC" and read
 * through parseFields from a fixed 56-character block just before the token. Protobuf replies fill
 * only battery, authorisation count and category.
 */
package com.dorsario.lock.library.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLLocalResponse;
import com.dorsario.lock.library.Response2;
import com.dorsario.lock.library.util.Log2;

/**
 * 开锁等操作返回的包，解析器
 */

public class OpenLockResponse extends Response2 {
  private String chipId;
  private int batteryLife;
  private int authCount;
  private String authId;
  private String macAddressIndex;
  private String lockCategory;
  private int localAuthCount;

  public OpenLockResponse(String data) {
    super(data);
  }

  @Override
  protected int parseResult(String data) {
    // ret starts at 0, so a "PSUCC" found at index 1 to 56 still succeeds but leaves every field
    // unset; only a missing token or one at index 0 gives 100004.
    int ret = 0;

    int i = data.indexOf("PSUCC");
    if (i > 0) {
      //去除刚开始的一截，定位起始点
      if (i > 28 + 28) {
        // Keeping from 56 characters before the token makes the block that parseFields reads end
        // right where "PSUCC" begins.
        String s = data.substring(i - 28 - 28);
        parseFields(s);
      }
    } else {
      ret = 100004;
    }

    return ret;
  }

  @Override
  protected boolean isFinal(String data) {
    return data.contains("PSUCC") || data.toUpperCase().contains("FAIL");
  }


  @Override
  protected int parseProtobuf(byte[] array) {
    TSLLocalResponse.TSLOpenKeyResponse openKeyResponse = null;
    try {
       openKeyResponse = TSLLocalResponse.TSLOpenKeyResponse.parseFrom(array);
    } catch (InvalidProtocolBufferException e) {
      e.printStackTrace();
      return 3002;
    }
    if (openKeyResponse != null) {
      Log2.d("BluetoothScanner", "doParseProtocbuf: " + openKeyResponse.toString());
      batteryLife = openKeyResponse.getKeyBatV();
      authCount = openKeyResponse.getKeyAuthorise();
      // The numeric category is stored as hex text, as getLockCategoryValue reads it.
      lockCategory = Long.toString(openKeyResponse.getKeyCate(), 16);
    }
    return openKeyResponse.getResponseCode();
  }

  @Override
  public String toString() {
    return "OpenLockResponse{" +
        "mChipId='" + chipId + '\'' +
        ", mBatteryLife=" + batteryLife +
        ", mAuthCount=" + authCount +
        ", mLockCategory='" + lockCategory + '\'' +
        ", mAuthId='" + authId + '\'' +
        ", mMacAddressIndex='" + macAddressIndex + '\'' +
        ", mLocalAuthCount=" + localAuthCount +
        "} " + super.toString();
  }

  protected void parseFields(String s) {
    // The block holds the chip id at 0-23 and a decimal battery digit at 24. It has the
    // authorisation count in hex at 25-26 (for example "1A" gives 26), the first MAC-index
    // character at 27, the category at 28, the authorisation id at 29-52 and the rest of the MAC
    // index at 53-55.
    chipId = s.substring(0, 24);
    batteryLife = Integer.parseInt(s.substring(24, 25));
    authCount = Integer.parseInt(s.substring(25, 27), 16);
    lockCategory = s.substring(28, 29);
    authId = s.substring(29, 53);
    macAddressIndex = s.substring(27, 28)  + s.substring(53,56)  ;
  }

  public String getChipId() {
    return chipId;
  }

  /**
   * Reads the category as hex, for example "a" gives 10, and returns -1 when the category is unset
   * or not valid hex.
   */
  public int getLockCategoryValue() {
    int i = -1;
    try {
      i = Integer.parseInt(lockCategory, 16);
    } catch (Exception e) {
    }
    return i;
  }

}
