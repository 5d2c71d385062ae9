/*
 * Builds the pairing body for admin or ordinary keys. isAdmin picks the command code and the role
 * value, 1 or 2, passed to Utils.formatDeviceCode, which runs once in the constructor. The ble
 * argument becomes the Request2 address, while mac travels inside the body.
 */
package com.dorsario.lock.library.request;

import android.content.Context;

import com.dorsario.lock.library.Request2;
import com.dorsario.lock.library.util.Utils;

/**
 * 配对钥匙：管理员命令 08，普通用户命令 09。
 * 内容为 "锁密码,设备码16位,密码1,密码2,序列号,手机MAC"，锁核对锁密码后回配对应答（…M/U SUCC 版本 类型）。
 */
public class RegisterRequest extends Request2 {
    private final String pwd;
    private final String pwd1;
    private final String pwd2;
    private final String mac;
    private final boolean isAdmin;
    private final String sn;
    private final String code;

    public RegisterRequest(Context context, String pwd, String ble, String pwd2, String mac,
            boolean isAdmin, String sn, String name, String pwd1) {
        super(ble);
        this.pwd = pwd;
        this.pwd1 = pwd1;
        this.pwd2 = pwd2;
        this.mac = mac;
        this.isAdmin = isAdmin;
        this.sn = sn;
        this.code = Utils.formatDeviceCode(context, name, pwd1, isAdmin ? 1 : 2);
    }

    @Override
    public String getCommand() {
        return isAdmin ? "08" : "09";
    }

    @Override
    protected String getText() {
        // Null fields become empty, so five commas always remain. For example, pwd "123456" with a
        // null sn gives "123456,<code>,<pwd1>,<pwd2>,,<mac>".
        return nullToEmpty(pwd) + "," + code + "," + nullToEmpty(pwd1) + "," + nullToEmpty(pwd2) + "," + nullToEmpty(sn) + "," + nullToEmpty(mac);
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
