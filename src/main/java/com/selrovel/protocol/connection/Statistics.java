package com.selrovel.protocol.connection;

import android.os.SystemClock;

/**
 * Timings of one connection: from creation to first connect attempt (init), TCP connect, and the
 * lws handshake.
 */
public class Statistics {

    public final Timer initTimer = new Timer();
    public final Timer connectTimer = new Timer();
    public final Timer handshakeTimer = new Timer();
    private boolean sessionReused;

    public void setSessionReused(boolean sessionReused) {
        this.sessionReused = sessionReused;
    }

    public static class Timer {
        private long startTime = -1;
        private long elapsed = -1;

        public void start() {
            startTime = SystemClock.elapsedRealtime();
            elapsed = -1;
        }

        /**
         * Only the first stop after a start counts.
         */
        public void stop() {
            if (startTime >= 0 && elapsed < 0) {
                elapsed = SystemClock.elapsedRealtime() - startTime;
            }
        }
    }
}
