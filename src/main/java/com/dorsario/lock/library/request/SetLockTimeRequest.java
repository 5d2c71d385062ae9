/*
 * Joins the date string and the integer condition with a comma: date "D" with condition 1 sends
 * "25D,1".
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 设置锁定时段（命令 25）：日期,条件，锁回 32 位掩码 …SUCC。
 */
public class SetLockTimeRequest extends Request2 {
    private final String date;
    private final int condition;

    public SetLockTimeRequest(String addr, String date, int condition) {
        super(addr);
        this.date = date;
        this.condition = condition;
    }

    @Override
    public String getCommand() {
        return "25";
    }

    @Override
    protected String getText() {
        return date + "," + condition;
    }
}
