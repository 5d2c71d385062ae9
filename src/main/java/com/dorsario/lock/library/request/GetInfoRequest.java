/*
 * The body is empty, so only code 29 and the end marker are written in text mode.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * NFC 配对（命令 29），锁回 NFCPAIRSUCC / NFCPAIRFAIL。
 */
public class GetInfoRequest extends Request2 {

    public GetInfoRequest(String addr) {
        super(addr);
    }

    @Override
    public String getCommand() {
        return "29";
    }

    @Override
    protected String getText() {
        return "";
    }
}
