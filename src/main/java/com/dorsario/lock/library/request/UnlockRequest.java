/*
 * No body. Connection logs a success for code 05 as RESULT_OPEN_SUCCESS rather than
 * RESULT_OPERATION_SUCCESS.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 开门（命令 05），锁回 SUCC。
 */
public class UnlockRequest extends Request2 {

    public UnlockRequest(String addr) {
        super(addr);
    }

    @Override
    public String getCommand() {
        return "05";
    }

    @Override
    protected String getText() {
        return "";
    }
}
