/*
 * Stand-in for part of the WTLS ("lws" scheme) layer of the LWP client, which ships only as
 * obfuscated classes under com.alibaba.wukong.auth and is not served by any registry. Its protocol
 * is not known here, so the lws scheme is unsupported: creating a session (bu) throws, and the
 * connection reports that error to its listener. Plain tcp connections never reach these classes.
 */
package com.alibaba.wukong.auth;

import java.nio.ByteBuffer;
import java.util.List;

/** lws session of one connection. */
public class bu {

    public int version;

    public bu(String sni, byte[] key, String userAgent, byte[] earlyData) {
        throw unsupported();
    }

    static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("lws (WTLS) is not available in this build");
    }

    /** offers a stored session ticket for reuse */
    public void a(di ticket) {
        throw unsupported();
    }

    /** client hello */
    public cb uM() {
        throw unsupported();
    }

    /** encrypts application data into blocks */
    public void a(byte[] data, List<bz> blocks) {
        throw unsupported();
    }

    /** ping frame */
    public by uN() {
        throw unsupported();
    }

    /** pong frame */
    public by uO() {
        throw unsupported();
    }

    /** control frame type */
    public int uP() {
        throw unsupported();
    }

    /** ticket of the finished handshake */
    public di uQ() {
        throw unsupported();
    }

    /** reads bytes from the server: application data into chunks, events to callback */
    public void a(ByteBuffer input, List<byte[]> chunks, cd callback) {
        throw unsupported();
    }
}
