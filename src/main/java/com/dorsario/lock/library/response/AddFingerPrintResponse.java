/*
 * Maps a fingerprint-enrolment reply to a result code by searching the text for status tokens.
 */
package com.dorsario.lock.library.response;

import com.dorsario.lock.library.LockManager;
import com.dorsario.lock.library.Response2;
import com.dorsario.lock.library.util.Log2;

/**
 * 添加指纹命令的应答解析类
 */
public class AddFingerPrintResponse extends Response2 {

    public AddFingerPrintResponse(String data) {
        super(data);
    }

    @Override
    protected int parseResult(String data) {
        if (LockManager.isLogEnabled()) {
            Log2.e("AddFingerPrintResponse", "doParse Data:" + data);
        }
        int ret = 100004;
        // Any "00SUCC" counts as progress or success, and the four digits before it pick a
        // negative step code. For example, "000200SUCC" gives -3002, while "000400SUCC" falls
        // through to 0.
        int i = data.indexOf("00SUCC");
        if(i >= 0) {
            if (data.contains("000300SUCC")) {
                ret = -3003;
            } else if (data.contains("000200SUCC")) {
                ret = -3002;
            } else if (data.contains("000100SUCC")) {
                ret = -3001;
            } else if (data.contains("000000SUCC")) {
                ret = -3000;
            } else {
                ret = 0;
            }
        } else if(data.contains("02FAIL")){
            ret = 4011;
        } else if(data.contains("01FAIL")){
            ret = 7004;
        }
        return ret;
    }

    @Override
    protected boolean isFinal(String data) {
        // Completion needs "00SUCC", so "01SUCC" alone does not end the reply; FAIL matches in any
        // case.
        return data.contains("00SUCC") || data.toUpperCase().contains("FAIL");
    }
}
