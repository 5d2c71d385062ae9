package com.selrovel.protocol.util;

/**
 * Helpers of the lws (WTLS) scheme. The WTLS layer itself (com.alibaba.wukong.auth) is not in this
 * build, so no key can be derived: an lws connection fails when it starts and reports the error.
 */
public class WtlsUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static byte[] deriveKey(String sni) {
        throw new UnsupportedOperationException("lws (WTLS) is not available in this build");
    }

    /**
     * Session id bytes as lower-case hex for logs; null gives "null".
     */
    public static String formatSessionId(byte[] id) {
        if (id == null) {
            return "null";
        }
        char[] chars = new char[id.length * 2];
        for (int i = 0; i < id.length; i++) {
            chars[i * 2] = HEX[(id[i] >> 4) & 0xF];
            chars[i * 2 + 1] = HEX[id[i] & 0xF];
        }
        return new String(chars);
    }
}
