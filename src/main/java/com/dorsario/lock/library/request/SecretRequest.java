/*
 * Each instance draws a fresh six-digit secret and keeps it, so the paired response can use
 * getSecret. The body is code, secret and minute-resolution time, run together with no separators.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 带临时密钥的开门（命令 05）：内容为 16 位设备码 + 6 位随机密钥 + 时间 yyMMddHHmm。
 * 锁用这个密钥加密应答（加密模式），文本模式回 …PSUCC。
 */
public class SecretRequest extends Request2 {
    private final String code;
    private final String secret;
    private final long time;

    public SecretRequest(String addr, String code, long time) {
        super(addr);
        this.code = code;
        // A time of 0 means now, read once here, so a request sent later still carries its
        // creation time.
        this.time = time == 0L ? System.currentTimeMillis() : time;
        // nextInt(900000) gives 0..899999, so the secret falls in 100000..999999 and always has
        // six digits.
        this.secret = String.valueOf(100000 + new SecureRandom().nextInt(900000));
    }

    /** 应答的 AES 密码。 */
    public String getSecret() {
        return secret;
    }

    /** 设备码前两位：01 / 00 为设备类型，其它（0#）不是数字。 */
    public String getLockCategory() {
        // Throws StringIndexOutOfBoundsException when code has fewer than two characters.
        return code.substring(0, 2);
    }

    @Override
    public String getCommand() {
        return "05";
    }

    @Override
    protected String getText() {
        // Formats in the default time zone; Locale.US only fixes the digit characters.
        return code + secret + new SimpleDateFormat("yyMMddHHmm", Locale.US).format(new Date(time));
    }
}
