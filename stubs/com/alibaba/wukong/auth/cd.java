/*
 * Stand-in for part of the WTLS ("lws" scheme) layer of the LWP client, which ships only as
 * obfuscated classes under com.alibaba.wukong.auth and is not served by any registry. Its protocol
 * is not known here, so the lws scheme is unsupported: creating a session (bu) throws, and the
 * connection reports that error to its listener. Plain tcp connections never reach these classes.
 */
package com.alibaba.wukong.auth;

/** events of an lws session while reading */
public interface cd {

    /** server asks for a new handshake */
    void ve();

    /** handshake done */
    void vg();

    /** handshake done, session must authenticate again */
    void vf();

    /** server ping */
    void vh();

    /** server pong */
    void vi();

    /** server control frame */
    void A(byte[] data);

    void onFailed(String error);
}
