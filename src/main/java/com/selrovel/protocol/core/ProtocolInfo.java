/*
 * An immutable name and version pair that every message carries.
 */
package com.selrovel.protocol.core;

/**
 * Protocol name and version a message is written in.
 */
public class ProtocolInfo {

    public static final String LWP = "LWP";
    /**
     * LWP version 1, shared: Message2 uses it when given null, and MessageQueue.NONE is built with
     * it.
     */
    private static final ProtocolInfo DEFAULT = new ProtocolInfo(LWP, 1);

    private final String name;
    private final int version;

    public ProtocolInfo(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public static ProtocolInfo defaultInfo() {
        return DEFAULT;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }
}
