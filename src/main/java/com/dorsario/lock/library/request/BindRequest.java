/*
 * Puts code in as the whole body, unchecked, so code "AB" yields text-mode bytes "11AB" plus
 * Request2.TEXT_END. Its length is up to the caller.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 绑定设备（命令 11）：内容为 16 位设备码（Utils.formatDeviceCode），锁回 …PSUCC。
 */
public class BindRequest extends Request2 {
    private final String code;

    public BindRequest(String addr, String code) {
        super(addr);
        this.code = code;
    }

    @Override
    public String getCommand() {
        return "11";
    }

    @Override
    protected String getText() {
        return code;
    }
}
