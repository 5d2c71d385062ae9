/*
 * Joins the two passwords with one comma and no escaping, so "1234" and "5678" go out as
 * "011234,5678". A comma inside either password shifts the fields.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 修改配对密码（命令 01）：旧密码,新密码，锁回 SUCC。
 */
public class ChangePasswordRequest extends Request2 {
    private final String oldPwd;
    private final String newPwd;

    public ChangePasswordRequest(String addr, String oldPwd, String newPwd) {
        super(addr);
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
    }

    @Override
    public String getCommand() {
        return "01";
    }

    @Override
    protected String getText() {
        return oldPwd + "," + newPwd;
    }
}
