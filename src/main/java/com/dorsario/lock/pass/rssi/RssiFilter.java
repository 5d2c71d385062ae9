package com.dorsario.lock.pass.rssi;

/**
 * Signal smoothing of the door scan: getError() is the margin (dBm) by which one lock must be
 * stronger than another before the list order changes.
 */
public class RssiFilter {

    private static int error = 5;

    public static int getError() {
        return error;
    }
}
