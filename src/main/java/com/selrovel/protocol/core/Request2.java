package com.selrovel.protocol.core;

import com.selrovel.protocol.android.listener.ResponseListener;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A request: its path is the command ("LWP /r/Adaptor/login"). Each new request gets a fresh id.
 * A request from the server keeps the server's id, and its callback sends the answer back.
 */
public class Request2 extends Message2 {

    private static final AtomicLong sequence = new AtomicLong(System.currentTimeMillis() % 100000 * 1000);

    private final String path;
    private ResponseListener callback;

    public Request2(String path, ProtocolInfo protocolInfo) {
        super(protocolInfo);
        this.path = path;
    }

    public static Request2 of(String path, ProtocolInfo protocolInfo) {
        Request2 request = new Request2(path, protocolInfo);
        request.setId(Long.toString(sequence.incrementAndGet(), 36));
        return request;
    }

    public static Request2 create(String path) {
        return of(path, ProtocolInfo.defaultInfo());
    }

    @Override
    public String getRequestLine() {
        return path;
    }

    public String getCommand() {
        return path;
    }

    public String getRequestId() {
        return getId();
    }

    public ResponseListener getCallback() {
        return callback;
    }

    public void setCallback(ResponseListener callback) {
        this.callback = callback;
    }

    /**
     * Progress of writing a request's bytes.
     */
    public interface SentCallback {
        void onBytesSent(int current, int total);
    }
}
