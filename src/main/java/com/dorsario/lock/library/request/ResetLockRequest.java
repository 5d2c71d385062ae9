/*
 * Encodes the flag as one digit, so clear true sends "171" and false sends "170", each followed by
 * the end marker.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 读已配对用户（命令 17）：内容 1 表示清空后返回，锁回 ":::" 分隔的用户列表 …SUCC。
 */
public class ResetLockRequest extends Request2 {
    private final boolean clear;

    public ResetLockRequest(String addr, boolean clear) {
        super(addr);
        this.clear = clear;
    }

    @Override
    public String getCommand() {
        return "17";
    }

    @Override
    protected String getText() {
        return clear ? "1" : "0";
    }
}
