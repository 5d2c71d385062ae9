package com.selrovel.protocol.core;

/**
 * Outgoing messages of one connection role. NONE is what a poll answers when there is nothing to
 * send, so a null poll result and NONE both mean "nothing".
 */
public class MessageQueue {

    public static final Message2 NONE = new Request2("/", ProtocolInfo.defaultInfo());
}
