/*
 * Reads a parking-lock reply into a success code, an open or closed state and a mode character. In
 * text replies, the two characters before "SUCC" carry the state and the mode. Protobuf replies
 * set the open state from the decoded message and return its response code.
 */
package com.dorsario.lock.library.response;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLLocalResponse;
import com.dorsario.lock.library.LockManager;
import com.dorsario.lock.library.Response2;
import com.dorsario.lock.library.util.Log2;

/**
 * 车位锁操作应答
 */
public class ParkingLockResponse extends Response2 {
  private boolean open;
  private String mode;

  public ParkingLockResponse(String data) {
    super(data);
  }


  @Override
  protected int parseResult(String data) {

    int ret = 100004;

    int i = data.indexOf("SUCC");
    // The two characters just before "SUCC" hold state and mode, so "SUCC" must start at index 2
    // or later.
    if ((i - 2) >= 0) {
      String s = data.substring(i - 2, i);
      // s is always two characters here, so any reply with "SUCC" at index 2 or later returns 0.
      if (!TextUtils.isEmpty(s) && s.length() == 2) {
        ret = 0;
      }
      String s0 = s.substring(0, 1);
      // A state digit of "1" means closed, while "2" or any other character means open. For
      // example, "3A" before "SUCC" gives open with mode "A".
      if ("1".equals(s0)) {
        open = false;
      } else if ("2".equals(s0)) {
        open = true;
      } else {
        open = true;
      }
      mode = s.substring(1, 2);
      if (LockManager.isLogEnabled()) {
        Log2.i("BluetoothGatt", getClass().getSimpleName() + " ret: " + toString() );
      }
    }
    return ret;
  }


  @Override
  //车位锁Protobuf parse
  protected int parseProtobuf(byte[] array) {
    TSLLocalResponse.TSLParkingLockResponse unlockResponse = null;
    int ret = 0;
    try {
      unlockResponse = TSLLocalResponse.TSLParkingLockResponse.parseFrom(array);
      if (unlockResponse != null) {
        Log2.i("BluetoothGatt", "doParseProtocbuf: "+unlockResponse.toString());
      }
      ret = unlockResponse.getResponseCode();
    } catch (InvalidProtocolBufferException e) {
      ret = 3002; //解析报错类型
      e.printStackTrace();
    }

    // When decoding fails, unlockResponse stays null, so 3002 is returned and open keeps its
    // earlier value.
    if (unlockResponse != null) {
      boolean isOpened = unlockResponse.getIsOpen();
      open = isOpened;
    }
    return ret;
  }

  @Override
  protected boolean isFinal(String data) {
    return data.contains("SUCC") || data.toUpperCase().contains("FAIL");
  }

  public boolean isOpened() {
    return open;
  }
}
