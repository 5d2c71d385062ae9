package com.selrovel.protocol.android;

/**
 * Switches of the LWP client that its parts read.
 */
public class LWP {

    /**
     * When on, a server request that no dispatcher handler matches is left to the caller instead
     * of being answered with BAD_REQUEST.
     */
    public static volatile boolean fallbackEnabled = false;
}
