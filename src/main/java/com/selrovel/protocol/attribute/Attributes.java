package com.selrovel.protocol.attribute;

/**
 * Keys of the attributes a message carries inside the SDK (never sent on the wire).
 */
public interface Attributes {

    /** heartbeat request: sent as an lws ping frame when the session supports it */
    AttributeKey<Boolean> LWS_PING = new AttributeKey<Boolean>("lws-ping");
    /** the request came from the server */
    AttributeKey<Boolean> FROM_SERVER = new AttributeKey<Boolean>("from-server");
    AttributeKey<Integer> SEQUENCE = new AttributeKey<Integer>("sequence");
    /** length of the lws control frame the request was read from */
    AttributeKey<Integer> CONTROL_LENGTH = new AttributeKey<Integer>("control-length");
    /** answers to this server request go to RequestDispatcher's listener */
    AttributeKey<Boolean> NOTIFY_LISTENER = new AttributeKey<Boolean>("notify-listener");
}
