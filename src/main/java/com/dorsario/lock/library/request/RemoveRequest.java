/*
 * Sends keyId verbatim as the whole body, with no length or digit check, so keyId "K" goes out as
 * "89K" plus the end marker.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 用 6 位管理密码复位钥匙（命令 89），锁回 SUCC。
 */
public class RemoveRequest extends Request2 {
    private final String keyId;

    public RemoveRequest(String addr, String keyId) {
        super(addr);
        this.keyId = keyId;
    }

    @Override
    public String getCommand() {
        return "89";
    }

    @Override
    protected String getText() {
        return keyId;
    }
}
