package com.dorsario.lock.nfclibrary.utils;

/**
 * 钥匙戳：取配对 uuid（去掉 "-"）的后 8 位十六进制，大写；不足 8 位在前面补 0。
 */
public class UuidUtils {

    public static String toKeyStamp(String uuid) {
        String s = uuid == null ? "" : uuid.replace("-", "").toUpperCase();
        while (s.length() < 8) {
            s = "0" + s;
        }
        return s.substring(s.length() - 8);
    }
}
