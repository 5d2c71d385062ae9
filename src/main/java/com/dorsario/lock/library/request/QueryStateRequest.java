/*
 * Parameterless: text mode writes "24" then Request2.TEXT_END, and encrypted mode sends an empty
 * body.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 查询锁状态（命令 24），锁回 SUCC。
 */
public class QueryStateRequest extends Request2 {

    public QueryStateRequest(String addr) {
        super(addr);
    }

    @Override
    public String getCommand() {
        return "24";
    }

    @Override
    protected String getText() {
        return "";
    }
}
