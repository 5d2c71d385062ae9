/*
 * Sends only the old password, verbatim; "1234" is written as "211234" plus the end marker in text
 * mode.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 设置管理员密码（命令 21）：内容为旧密码，锁回 SUCCSUCC（错误 FAILA/FAILS）。
 */
public class SetAdminPasswordRequest extends Request2 {
    private final String oldPwd;

    public SetAdminPasswordRequest(String addr, String oldPwd) {
        super(addr);
        this.oldPwd = oldPwd;
    }

    @Override
    public String getCommand() {
        return "21";
    }

    @Override
    protected String getText() {
        return oldPwd;
    }
}
