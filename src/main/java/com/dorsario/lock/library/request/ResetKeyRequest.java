/*
 * No parameters: code 32 with an empty body, so text mode writes "32" followed by
 * Request2.TEXT_END.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 复位钥匙（命令 32），锁回 SUCC。
 */
public class ResetKeyRequest extends Request2 {

    public ResetKeyRequest(String addr) {
        super(addr);
    }

    @Override
    public String getCommand() {
        return "32";
    }

    @Override
    protected String getText() {
        return "";
    }
}
