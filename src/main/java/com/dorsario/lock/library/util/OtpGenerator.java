/*
 * Computes counter-based one-time passwords from a hex key and a hex counter. The counter is
 * left-padded to 16 hex digits (8 bytes). The HMAC of the counter is computed under the key, and
 * four bytes are taken at an offset given by the low nibble of the hash's last byte. That 31-bit
 * number is reduced modulo 10^digits and zero-padded. generateOtp uses HmacSHA1.
 */
package com.dorsario.lock.library.util;

import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OtpGenerator {
    /**
     * Indexed by the digit count, so only 0 to 8 digits are accepted; 9 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] powersOfTen = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};

    private static byte[] hmac(String alg, byte[] key, byte[] message) {
        try {
            Mac mac = Mac.getInstance(alg);
            SecretKeySpec keySpec = new SecretKeySpec(key, "RAW");
            mac.init(keySpec);
            return mac.doFinal(message);
        } catch (GeneralSecurityException e) {
            // Checked crypto failures, such as an unknown algorithm name, are rethrown unchecked.
            throw new UndeclaredThrowableException(e);
        }
    }

    private static byte[] hexToBytes(String hex) {
        // The "10" prefix keeps leading zero bytes and avoids a sign byte: "00ff" parses as
        // 0x1000ff, giving {0x10, 0x00, 0xff}, and the loop below drops the first byte to leave
        // {0x00, 0xff}.
        byte[] array = new BigInteger("10" + hex, 16).
                toByteArray();
        byte[] ret = new byte[array.length - 1];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = array[i + 1];
        }
        return ret;
    }

    public static String generateOtp(String K, String C,
                                     String codeDigits) {
        return generateOtpWithAlgorithm(K, C, codeDigits, "HmacSHA1");
    }

    public static String generateOtpWithAlgorithm(String K, String C,
                                                  String codeDigits,
                                                  String algorithm) {
        // Integer.decode also accepts forms such as "0x6".
        int codeDigitsnum = Integer.decode(codeDigits).intValue();

        // e.g. counter "1" becomes "0000000000000001", always an 8-byte message.
        while (C.length() < 16)
            C = "0" + C;
        byte[] msg = hexToBytes(C);
        byte[] k = hexToBytes(K);
        byte[] hash = hmac(algorithm, k, msg);

        // The offset is 0 to 15, so offset + 3 stays within a 20-byte SHA-1 hash.
        int offset = hash[hash.length - 1] & 0xf;

        // Masking the first byte with 0x7f clears the sign bit, so binary is never negative.
        int binary = ((hash[offset] & 0x7f) << 24) |
                ((hash[offset + 1] & 0xff) << 16) |
                ((hash[offset + 2] & 0xff) << 8) |
                (hash[offset + 3] & 0xff);

        // e.g. binary 1284755224 with 6 digits gives 755224. A shorter result such as 4521 is
        // padded below to "004521".
        int otp = binary % powersOfTen[codeDigitsnum];

        String result = Integer.toString(otp);
        while (result.length() < codeDigitsnum) {
            result = "0" + result;
        }
        return result;
    }
}
