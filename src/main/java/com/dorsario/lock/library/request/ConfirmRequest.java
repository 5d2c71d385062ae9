/*
 * Sends the time string exactly as given, with no formatting or checks, so otkTime "T" becomes
 * "31T" followed by Request2.TEXT_END.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 确认一次性钥匙时间（命令 31），锁回 SUCC。
 */
public class ConfirmRequest extends Request2 {
    private final String otkTime;

    public ConfirmRequest(String addr, String otkTime) {
        super(addr);
        this.otkTime = otkTime;
    }

    @Override
    public String getCommand() {
        return "31";
    }

    @Override
    protected String getText() {
        return otkTime;
    }
}
