/*
 * Empty body. In encrypted mode, TSLCommandRequest carries "28" as the command and "" as the body.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 读钥匙日志（命令 28），锁回 SUCC。
 */
public class ReadLogRequest extends Request2 {

    public ReadLogRequest(String addr) {
        super(addr);
    }

    @Override
    public String getCommand() {
        return "28";
    }

    @Override
    protected String getText() {
        return "";
    }
}
