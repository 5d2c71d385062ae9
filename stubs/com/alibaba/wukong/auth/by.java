/*
 * Stand-in for part of the WTLS ("lws" scheme) layer of the LWP client, which ships only as
 * obfuscated classes under com.alibaba.wukong.auth and is not served by any registry. Its protocol
 * is not known here, so the lws scheme is unsupported: creating a session (bu) throws, and the
 * connection reports that error to its listener. Plain tcp connections never reach these classes.
 */
package com.alibaba.wukong.auth;

/** lws control/ping/pong frame */
public class by {

    public by(int type, int version) {
        throw bu.unsupported();
    }

    public void v(byte[] payload) {
        throw bu.unsupported();
    }
}
