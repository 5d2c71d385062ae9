/*
 * Operation-result parser: it returns 0 when "SUCC" occurs anywhere, including index 0, and 100004
 * otherwise; the reply completes on "SUCC" or FAIL in any casing.
 */
package com.dorsario.lock.library.response;

import com.dorsario.lock.library.Response2;

/**
 * 锁的操作应答 解析类
 */
public class ResultResponse extends Response2 {

    public ResultResponse(String data) {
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
