/*
 * Sends the name verbatim. Non-ASCII characters take several UTF-8 bytes each, so the frame can
 * need more 20-byte BLE chunks.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 设置钥匙名称（命令 18），锁回 SUCCSUCC。
 */
public class SetKeyNameRequest extends Request2 {
    private final String name;

    public SetKeyNameRequest(String addr, String name) {
        super(addr);
        this.name = name;
    }

    @Override
    public String getCommand() {
        return "18";
    }

    @Override
    protected String getText() {
        return name;
    }
}
