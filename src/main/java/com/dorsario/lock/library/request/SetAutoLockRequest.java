/*
 * Joins both strings with one comma as given: open "1" with time "30" sends "231,30". A null field
 * prints as "null" in text mode.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 设置自动关锁（命令 23）：开关,时间，锁回 SUCC。
 */
public class SetAutoLockRequest extends Request2 {
    private final String open;
    private final String time;

    public SetAutoLockRequest(String addr, String open, String time) {
        super(addr);
        this.open = open;
        this.time = time;
    }

    @Override
    public String getCommand() {
        return "23";
    }

    @Override
    protected String getText() {
        return open + "," + time;
    }
}
