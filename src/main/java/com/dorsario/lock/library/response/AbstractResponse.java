/*
 * Base parser for lock replies. A text reply returns 0 when it contains "SUCC" and 100004
 * otherwise. A protobuf reply is decoded as a common response, and that response's code is
 * returned. isFinal reports whether the text holds a SUCC or FAIL token.
 */
package com.dorsario.lock.library.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.library.Response2;
import com.dorsario.lock.library.util.Log2;

public abstract class AbstractResponse extends Response2 {

    public AbstractResponse(String data) {
        super(data);
    }


    @Override
    protected int parseResult(String data) {
        // 100004 is kept only when no "SUCC" appears; the token may sit anywhere, including index
        // 0.
        int ret = 100004;
        int i = data.indexOf("SUCC");
        if (i >= 0) {
            ret = 0;
        }
        return ret;
    }

    @Override
    protected int parseProtobuf(byte[] array) {
        TSLPublic.TSLCommonResponse result = null;
        int ret = 0;
        try {
            result = TSLPublic.TSLCommonResponse.parseFrom(array);
            if (result != null) {
                Log2.i("BluetoothGatt", "doParseProtocbuf: "+result.toString());
            }
            ret = result.getResponseCode();
        } catch (InvalidProtocolBufferException e) {
            ret = 3002; //解析报错类型
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    protected boolean isFinal(String data) {
        // SUCC is matched case-sensitively and FAIL in any case, so "fail" ends the reply but
        // "succ" does not.
        return data.contains("SUCC") || data.toUpperCase().contains("FAIL");
    }

}
