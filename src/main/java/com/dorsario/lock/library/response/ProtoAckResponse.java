/*
 * Acknowledgement parser for text or protobuf replies. Text gives 0 when "SUCC" appears anywhere,
 * including index 0, and 100004 otherwise. Protobuf bytes are decoded as a common response and its
 * code is returned unchanged, or 3002 when the bytes cannot be decoded. Completion needs "SUCC" or
 * FAIL in any casing.
 */
package com.dorsario.lock.library.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.library.Response2;
import com.dorsario.lock.library.util.Log2;

/**
 * 应答解析类，protobuf编码
 */
public class ProtoAckResponse extends Response2 {

  public ProtoAckResponse(String data) {
    super(data);
  }

  @Override
  protected int parseResult(String data) {
    int ret = 100004;
    int i = data.indexOf("SUCC");
    if(i >= 0) {
      ret = 0;
    }
    return ret;
  }

  @Override
  protected int parseProtobuf(byte[] array) {
    TSLPublic.TSLCommonResponse ackResponse = null;
    int ret = 0;
    try {
      ackResponse = TSLPublic.TSLCommonResponse.parseFrom(array);
      if (ackResponse != null) {
        Log2.i("BluetoothGatt", "doParseProtocbuf: "+ackResponse.toString());
      }
      ret = ackResponse.getResponseCode();
    } catch (InvalidProtocolBufferException e) {
      ret = 3002; //解析报错类型
      e.printStackTrace();
    }
    return ret;
  }

  @Override
  protected boolean isFinal(String data) {
    return data.contains("SUCC") || data.toUpperCase().contains("FAIL");
  }
}
