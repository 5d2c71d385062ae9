/*
 * Parses lock-operation replies into key details, as OpenLockResponse does, and adds a manager
 * flag and a minimum admin password. A text reply goes through parseFields on the 56 characters
 * before "PSUCC", and a trailing "00" or "01" is kept as adminFlag. A protobuf reply fills
 * battery, authorisation count, manager, category and password. Setters let callers fill or
 * override the same fields. setUUID must come before a text parse, because parseFields compares
 * the parsed authorisation id with uuid to decide manager.
 */
package com.dorsario.lock.library.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLLocalResponse;
import com.dorsario.lock.library.LockManager;
import com.dorsario.lock.library.Response2;
import com.dorsario.lock.library.util.Log2;

/**
 * 开锁等操作返回的包，解析器
 */

public class OpenLockResponseV2 extends Response2 {
  protected String chipId;
  private int batteryLife;
  private int authCount;
  private String authId;
  private String macAddressIndex;
  private String manager; //01，管理员  00，普通用户
  protected String minAdminPassword;
  private String adminFlag; // 00 或 01
  private String lockCategory;
  private int localAuthCount;
  private String uuid;

  public OpenLockResponseV2(String data) {
    super(data);
  }

  @Override
  protected int parseResult(String data) {
    // ret starts at 0, so a "PSUCC" at index 1 to 56 succeeds without reading any field, leaving
    // manager null.
    int ret = 0;

    int i = data.indexOf("PSUCC");
    if (i > 0) {
      //去除刚开始的一截，定位起始点

      if (i > 28 + 28) {
        String s = data.substring(i - 28 - 28);
        parseFields(s);
        // The trailing flag is read only when the reply runs more than 10 characters past the
        // token's start. For example, with PSUCC at index 60 the length must exceed 70.
        int padding = i + 10;
        if (data.length() > padding) {
          // Only the last two characters are checked; any value other than "00" or "01" leaves
          // adminFlag unchanged.
          String flag = data.substring(data.length() - 2);
          if ("00".equals(flag) || "01".equals(flag)) {
            adminFlag = flag;
          }
        }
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
      if (LockManager.isLogEnabled()) {
        Log2.i("BluetoothGatt", "doParseProtocbuf: " + openKeyResponse.toString());
      }
      batteryLife = openKeyResponse.getKeyBatV();
      authCount = openKeyResponse.getKeyAuthorise();
      manager = openKeyResponse.getIsAdmin() ? "01" : "00";
      // The category is stored as lowercase hex text, so 10 becomes "a" and getLockCategoryValue
      // reads it back as 10.
      lockCategory = Integer.toHexString(openKeyResponse.getKeyCate());
      minAdminPassword = openKeyResponse.getMinAdminPassword();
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
        ", mManager='" + manager + '\'' +
        ", mLocalAuthCount=" + localAuthCount +
        ", minAdminPassword=" + minAdminPassword +
        "} " + super.toString();
  }

  /**
   * Uses the same 56-character layout as OpenLockResponse. manager is "01" only when the
   * authorisation id equals uuid, so a null uuid always gives "00".
   */
  protected void parseFields(String s) {
    chipId = s.substring(0, 24);
    batteryLife = Integer.parseInt(s.substring(24, 25));
    authCount = Integer.parseInt(s.substring(25, 27), 16);
    lockCategory = s.substring(28, 29);
    authId = s.substring(29, 53);
    macAddressIndex = s.substring(27, 28) + s.substring(53, 56);
    manager = authId.equals(this.uuid) ? "01" : "00";
  }

  public String getUUID() {
    return uuid;
  }

  public void setUUID(String uuid) {
    this.uuid = uuid;
  }

  public void setChipId(String chipId) {
    this.chipId = chipId;
  }

  public void setBatteryLife(int batteryLife) {
    this.batteryLife = batteryLife;
  }

  public void setAuthCount(int authCount) {
    this.authCount = authCount;
  }

  public void setLockCategory(String lockCategory) {
    // Expects decimal text and stores it as hex, so "12" becomes "c". Non-numeric input throws
    // NumberFormatException.
    this.lockCategory = Integer.toHexString(Integer.parseInt(lockCategory));
  }

  public void setAuthId(String authId) {
    this.authId = authId;
  }

  public void setMacAddressIndex(String macAddressIndex) {
    this.macAddressIndex = macAddressIndex;
  }

  public void setManager(String manager) {
    this.manager = manager;
  }


  public String getChipId() {
    return chipId;
  }

  public int getBatteryLife() {
    return batteryLife;
  }

  public int getAuthCount() {
    return authCount;
  }

  public String getAuthId() {
    return authId;
  }

  public String getMacAddressIndex() {
    return macAddressIndex;
  }

  public String getLockCategory() {
    return lockCategory;
  }

  /**
   * Returns -1 when the category is unset or is not hex text.
   */
  public int getLockCategoryValue() {
    int i = -1;
    try {
      i = Integer.parseInt(lockCategory, 16);
    } catch (Exception e) {
    }
    return i;
  }

  public int getLocalAuthCount() {
    return localAuthCount;
  }

  public void setLocalAuthCount(int localAuthCount) {
    this.localAuthCount = localAuthCount;
  }

  public boolean isManager() {
    // manager must be set first, by parseFields, parseProtobuf or setManager. Any value other than
    // "00" counts as manager, including one such as "02" given to setManager.
    return !manager.equals("00");
  }

  public String getMinAdminPassword() {
    return minAdminPassword;
  }

  public void setMinAdminPassword(String minAdminPassword) {
    this.minAdminPassword = minAdminPassword;
  }
}
