/*
 * Stand-in for part of the WTLS ("lws" scheme) layer of the LWP client, which ships only as
 * obfuscated classes under com.alibaba.wukong.auth and is not served by any registry. Its protocol
 * is not known here, so the lws scheme is unsupported: creating a session (bu) throws, and the
 * connection reports that error to its listener. Plain tcp connections never reach these classes.
 */
package com.alibaba.wukong.auth;

import java.nio.ByteBuffer;

/** writes lws records */
public class bv {

    public static ByteBuffer a(cb hello) {
        throw bu.unsupported();
    }

    public static ByteBuffer a(bz block) {
        throw bu.unsupported();
    }

    public static ByteBuffer a(by frame) {
        throw bu.unsupported();
    }
}
