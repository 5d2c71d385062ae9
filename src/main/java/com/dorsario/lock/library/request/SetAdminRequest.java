/*
 * The temporary password is the entire body under code 20, with no length or format check in this
 * class.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 用临时密码设置管理员（命令 20），锁回 SUCCSUCC。
 */
public class SetAdminRequest extends Request2 {
    private final String tempPwd;

    public SetAdminRequest(String addr, String tempPwd) {
        super(addr);
        this.tempPwd = tempPwd;
    }

    @Override
    public String getCommand() {
        return "20";
    }

    @Override
    protected String getText() {
        return tempPwd;
    }
}
