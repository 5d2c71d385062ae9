/*
 * Small numeric helpers: a float comparison with a fixed tolerance and a SecureRandom factory.
 */
package com.dorsario.baselib.format;

import java.security.SecureRandom;
import java.util.Random;

public class MathUtils {
    private static final double EPSILON = 1e-7;

    public static boolean isApproximatelyEqual(float f1, float f2) {
        return Math.abs(f1 - f2) < EPSILON;
    }

    public static Random newSecureRandom() {
        SecureRandom rand;
        try {
            // Asks for the SHA1PRNG algorithm and falls back to the platform default SecureRandom
            // if that algorithm is unavailable.
            rand = SecureRandom.getInstance("SHA1PRNG");
        } catch (Exception e) {
            e.printStackTrace();
            rand = new SecureRandom();
        }
        return rand;
    }
}
