/*
 * Keeps the inherited text parsing and completion check, and decodes protobuf replies as a common
 * response. It returns that response's code, or 3002 when the bytes cannot be decoded.
 */
package com.dorsario.lock.library.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.library.util.Log2;

public class ProtoCommandResponse extends AbstractResponse {

  public ProtoCommandResponse(String data) {
    super(data);
  }

  @Override
  protected int parseProtobuf(byte[] array) {
    TSLPublic.TSLCommonResponse result = null;
    int ret = 0;
    try {
      result = TSLPublic.TSLCommonResponse.parseFrom(array);
      if (result != null) {
        Log2.i("BluetoothGatt", "doParseProtocbuf: " + result.toString());
      }
      // The decoded message's own code, including a nonzero one, is returned unchanged.
      ret = result.getResponseCode();
    } catch (InvalidProtocolBufferException e) {
      ret = 3002; //解析报错类型
      e.printStackTrace();
    }
    return ret;
  }
}
