/*
 * No body: text mode writes "12" then Request2.TEXT_END. Only the address differs between
 * instances.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 关锁（命令 12），锁回 SUCC。
 */
public class LockRequest extends Request2 {

    public LockRequest(String addr) {
        super(addr);
    }

    @Override
    public String getCommand() {
        return "12";
    }

    @Override
    protected String getText() {
        return "";
    }
}
