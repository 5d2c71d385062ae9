/*
 * Writes type as decimal text with no check: type 2 sends "262" and type 10 sends "2610".
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 录入指纹 / 改钥匙类型（命令 26），锁回 00SUCC 或 0x FAIL。
 */
public class SetKeyTypeRequest extends Request2 {
    private final int type;

    public SetKeyTypeRequest(String addr, int type) {
        super(addr);
        this.type = type;
    }

    @Override
    public String getCommand() {
        return "26";
    }

    @Override
    protected String getText() {
        return String.valueOf(type);
    }
}
