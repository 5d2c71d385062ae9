package com.selrovel.protocol.core;

import com.selrovel.protocol.attribute.DefaultAttributeMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One LWP message: a first line (getRequestLine), "name:value" headers and an optional payload.
 * The message id travels in the "mid" header; a response carries the id of its request.
 */
public abstract class Message2 extends DefaultAttributeMap {

    public static final String HEADER_ID = "mid";

    protected ProtocolInfo protocolInfo;
    private final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
    private byte[] payload;

    protected Message2(ProtocolInfo protocolInfo) {
        this.protocolInfo = protocolInfo == null ? ProtocolInfo.defaultInfo() : protocolInfo;
    }

    /**
     * The path of a request, the status code of a response.
     */
    public abstract String getRequestLine();

    public ProtocolInfo getProtocolInfo() {
        return protocolInfo;
    }

    public String getId() {
        return header(HEADER_ID);
    }

    public void setId(String id) {
        setHeader(HEADER_ID, id);
    }

    public Map<String, List<String>> getHeaders() {
        return Collections.unmodifiableMap(headers);
    }

    /**
     * Replaces every value of name.
     */
    public void setHeader(String name, String value) {
        List<String> values = new ArrayList<String>(1);
        values.add(value);
        headers.put(name, values);
    }

    public void addHeader(String name, String value) {
        List<String> values = headers.get(name);
        if (values == null) {
            values = new ArrayList<String>(1);
            headers.put(name, values);
        }
        values.add(value);
    }

    /**
     * The first value of name, or null.
     */
    public String header(String name) {
        List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String getHeader(String name) {
        return header(name);
    }

    public boolean contains(String name) {
        return headers.containsKey(name);
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    protected void copyTo(Message2 other) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            other.headers.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
        }
        other.payload = payload;
    }
}
