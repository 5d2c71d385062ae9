/*
 * Parser for commands that answer either as text or as a protobuf common response. Text yields 0
 * on "SUCC" and 100004 otherwise. Protobuf bytes are decoded and their response code is returned,
 * or 3002 when decoding fails. Completion needs "SUCC" or FAIL in any casing.
 */
package com.dorsario.lock.library.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.library.Response2;
import com.dorsario.lock.library.util.Log2;

/**
 * 一些命令的应答,以protobuffer编码
 */
public class CommonProtoResponse extends Response2 {

  public CommonProtoResponse(String data) {
    super(data);
  }

  @Override
  protected int parseResult(String data) {
    int ret = 100004;
    int i = data.indexOf("SUCC");
    if(i >= 0) {
      ret = 0;
    }

    return  ret;
  }

  @Override
  protected int parseProtobuf(byte[] array) {
    TSLPublic.TSLCommonResponse successData = null;
    int ret = 0;
    try {
      successData = TSLPublic.TSLCommonResponse.parseFrom(array);
      if (successData != null) {
        Log2.i("BluetoothGatt", "doParseProtocbuf: "+successData.toString());
      }
      // The decoded code is returned unchanged, so a nonzero lock-side code passes straight
      // through.
      ret = successData.getResponseCode();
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
