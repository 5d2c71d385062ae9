/*
 * Non-blocking socket-channel implementation of Connection. doConnect opens the channel, registers
 * with the factory and starts the connect. setPendingRequest turns on write interest, and doWrite
 * clears it after each complete write.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.CacheHeaderProvider;
import com.selrovel.protocol.ProtocolConfig;
import com.selrovel.protocol.core.Message2;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Map;

public class NioConnection extends Connection {

    /**
     * selectionKey must be set through setSelectionKey before setPendingRequest or doWrite run,
     * because updateInterestOps reads it directly.
     */
    SocketChannel channel;
    SelectionKey selectionKey;
    boolean enabled = true;

    public NioConnection(ConnectionListener listener, ConnectionFactory connectionFactory, CacheHeaderProvider cacheHeaderProvider, SessionState sessionStore, Map<Integer, String> controlTypes, Map<String, Integer> lwsControlCodes, boolean enabled) {
        super(IoMode.NIO, listener, connectionFactory, cacheHeaderProvider, sessionStore, controlTypes, lwsControlCodes);
        this.enabled = enabled;
    }

    /**
     * Registration with the factory happens before connect is started on the channel.
     */
    public void doConnect() throws IOException {
        channel = SocketChannel.open();
        channel.configureBlocking(false);
        channel.socket().setSoTimeout(ProtocolConfig.connectTimeout);
        connectionFactory.register(this);
        channel.connect(remoteAddress);
    }

    protected void doClose() throws IOException {
        channel.close();
    }

    @Override
    public void setPendingRequest(Message2 request) throws LaterException, NotYetConnectedException {
        super.setPendingRequest(request);
        updateInterestOps(selectionKey, SelectionKey.OP_WRITE, true);
    }

    /**
     * Sets or clears the expected bits only when they differ from the requested state, and returns
     * whether anything changed. For example, ops OP_READ with expected OP_WRITE and enabled true
     * gives OP_READ | OP_WRITE and true. A cancelled key returns false.
     */
    final boolean updateInterestOps(SelectionKey key, int expected, boolean enabled) {
        try {
            boolean changed = false;
            final int ops = key.interestOps();
            if (enabled != ((ops & expected) == expected)) {
                changed = true;
            }
            if (changed) {
                key.interestOps(enabled ? ops | expected : ops & ~expected);
            }
            return changed;
        } catch (CancelledKeyException e) {
            return false;
        }
    }

    protected void doWrite(ByteBuffer buffer) throws IOException {
        // A non-blocking write may send only part of the buffer, so it is repeated until the
        // whole frame is out; write interest is then cleared.
        while (buffer.hasRemaining()) {
            channel.write(buffer);
        }
        updateInterestOps(selectionKey, SelectionKey.OP_WRITE, false);
    }

    /**
     * Called with the key that the channel is registered under; until then interest updates cannot
     * run.
     */
    public void setSelectionKey(SelectionKey key) {
        this.selectionKey = key;
    }

    @Override
    protected Socket getSocket() {
        return channel == null ? null : channel.socket();
    }

    @Override
    public String toString() {
        return this.describe();
    }
}
