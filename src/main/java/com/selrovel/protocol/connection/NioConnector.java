/*
 * Drives non-blocking socket connections from one selector: start opens the selector and schedules
 * a worker task that first hands each registered connection its next queued request through the
 * handler, then waits up to selectTimeout milliseconds for channel events. registerChannel adds a
 * connection to the shared list and registers its channel for connect events, with the connection
 * attached to the key, so every event step recovers it by casting the attachment. Connect events
 * finish the connection and switch the key to read and write; read events fill a per-connection
 * buffer and pass it to the connection; any failure on a key cancels it and closes its connection
 * on the executor.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.CacheHeaderProvider;
import com.selrovel.protocol.core.Message2;
import com.selrovel.protocol.core.MessageQueue;
import com.selrovel.protocol.executor.TaskExecutor;

import java.io.EOFException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Non-blocking NIO Connector.
 *
 */
public class NioConnector implements ConnectionFactory {

    /**
     * Milliseconds the worker's blocking select waits when no channel is ready at once.
     */
    long selectTimeout = 1000l;
    TaskExecutor executor;
    /**
     * Connections visited by flushOutgoing on each worker run; registerChannel appends entries and
     * removeChannel drops them.
     */
    final List<Connection> connections;
    Selector selector;
    /**
     * Sets the capacity of the per-connection read buffers; leftover bytes that receive does not
     * consume are kept by compact in that connection's buffer for its next read.
     */
    ByteBuffer readBuffer = ByteBuffer.allocate(4096);
    /**
     * One read buffer per connection, created on its first read by readBufferFor and discarded in
     * removeChannel, so partial data from one connection never mixes with another's.
     */
    private final Map<Connection, ByteBuffer> readBuffers = new ConcurrentHashMap<Connection, ByteBuffer>();
    Connection.ConnectionHandler listener;
    private Map<Integer, String> codeNames;
    private Map<String, Integer> nameCodes;

    @Override
    public Connection create(Connection.ConnectionListener listener, CacheHeaderProvider config,
                          SessionState sessionState, boolean push2Network) {
        return createConnection(listener, config, sessionState, push2Network);
    }

    @Override
    public void unregister(Connection conn) {
        // These casts require connections made by this connector; any other Connection type fails
        // with ClassCastException.
        removeChannel((NioConnection)conn);
    }

    @Override
    public void register(Connection conn) throws ClosedChannelException {
        registerChannel((NioConnection) conn);
    }

    public NioConnector(TaskExecutor executor, Connection.ConnectionHandler listener, 
            Map<Integer, String> codeNames, Map<String, Integer> nameCodes) {
        this.listener = listener;
        this.executor = executor;
        connections = new ArrayList<Connection>();
        this.codeNames = codeNames;
        this.nameCodes = nameCodes;
    }

    @Override
    public void start() throws IOException {
        // registerChannel passes this selector to each channel, so it relies on start having run
        // first.
        selector = Selector.open();
        
        TaskExecutor.Task worker = new TaskExecutor.Task("nio-worker") {
            @Override
            public void run() {
                try {
                  // Outgoing requests are handed over with timeout 0 before the select, ahead of
                  // waiting for events.
                  flushOutgoing(0l);
                    selectEvents(selectTimeout);
                } catch (IOException e) {
                    // An IOException while selecting closes the selector, which ends event
                    // handling for every connection registered on it.
                    stop();
                }
            }
        };
        executor.schedule(worker);
    }
    
    public NioConnection createConnection(Connection.ConnectionListener listener, CacheHeaderProvider config, SessionState state, boolean push2Network) {
        return new NioConnection(listener, this, config, state, codeNames, nameCodes, push2Network);
    }

    @Override
    public void shutdown() {
        listener.onReady();
        // Wakes a select blocked in the worker so it returns before its timeout.
        selector.wakeup();
    }

    private void flushOutgoing(long timeout) {
        // For each connection, a request that is neither null nor the MessageQueue.NONE marker is
        // stored as the connection's pending request and then passed back to the handler with that
        // connection; if either step throws IOException, the handler's onSent receives the same
        // connection and request.
        for (Connection conn : connections) {
            Message2 request = listener.pollRequest(conn, timeout);
            if (request != null && request != MessageQueue.NONE) {
                try {
                    conn.setPendingRequest(request);
                    listener.onResponse(request, conn);
                } catch (IOException e) {
                    listener.onSent(conn, request);
                }
            }
        }
    }
    
    public void registerChannel(NioConnection conn) throws ClosedChannelException {
        // The connection itself is the key attachment; getHandler depends on this to find it again
        // from any selected key.
        connections.add(conn);
        conn.channel.register(selector, SelectionKey.OP_CONNECT, conn);
    }

    public void removeChannel(NioConnection conn) {
        // The list entry and the read buffer are removed together, so bytes still held in that
        // buffer are dropped with the connection.
        synchronized (connections) {
            connections.remove(conn);
            readBuffers.remove(conn);
        }
    }

    @Override
    public void stop() {
        try {
            selector.close();
        } catch (IOException e) {
            // ignore
        }
    }
    
    private void selectEvents(long timeout) throws IOException {
        // selectNow picks up channels already ready without blocking; only when none are does
        // select wait up to the timeout, and a zero result from both skips the key loop.
        if (selector.selectNow() != 0 || selector.select(timeout) != 0) {
            Iterator<SelectionKey> keyIter = selector.selectedKeys()
                    .iterator();
            while (keyIter.hasNext()) {
                SelectionKey key = null;
                try {
                    key = keyIter.next();
                    // Removing the key from the selected set keeps it from being handled again on
                    // the next select unless it fires anew.
                    keyIter.remove();
                    if (!key.isValid()) {
                        continue;
                    }
                    NioConnection conn = getHandler(key);
                    // Only one branch runs per key per pass, and write comes first: a key both
                    // writable and readable is flushed now and read on a later pass.
                    if (key.isWritable()) {
                        conn.flushRequest();
                    } else if (key.isReadable()) {
                        readData(key);
                    } else if (key.isConnectable()) {
                        SocketChannel channel = (SocketChannel) key.channel();
                        channel.configureBlocking(false);
                        conn.setSelectionKey(key);
                        // If finishConnect returns false, the key keeps OP_CONNECT and the connect
                        // is completed on a later event.
                        if (channel.finishConnect()) {
                            // & binds tighter than |, so this clears OP_CONNECT and then adds
                            // OP_WRITE and OP_READ; with NIO's values 8, 4 and 1, 8 & ~8 = 0, then
                            // 0 | 4 | 1 = 5.
                            key.interestOps(key.interestOps() & ~SelectionKey.OP_CONNECT | SelectionKey.OP_WRITE
                                    | SelectionKey.OP_READ);
                            conn.handshake();
                        }
                    }
                } catch (final Exception e) {
                    // cancel the key and close its connection on the executor
                    if(key != null) {
                        // key stays null when next() itself threw, and then nothing is cancelled
                        // or closed.
                        try {
                            // Cancelling stops further events for this channel before the
                            // connection is closed.
                            key.cancel();
                            final Connection conn = (Connection)key.attachment();
                            executor.execute(new TaskExecutor.Task("close-connection") {
                                @Override
                                public void run() {
                                    conn.closeWithError(e);
                                }
                            });
                        } catch (Exception e1) {
                            // ignore
                        }
                    }
                }
            }
        }
    }

    private void readData(SelectionKey key) throws IOException {
        int numRead;
        SocketChannel channel = (SocketChannel) key.channel();
        ByteBuffer buffer = readBufferFor(getHandler(key));
        // Reads until the channel has nothing more for now: 0 ends the loop, while -1 throws
        // EOFException, which selectEvents catches to cancel the key and close the connection.
        while (true) {
            numRead = channel.read(buffer);
            if (numRead == 0) {
                break;
            } else if (numRead == -1) {
                throw new EOFException();
            } else {
                ((Buffer) buffer).flip();
                getHandler(key).receive(buffer);
                buffer.compact();
            }
        }

    }

    private ByteBuffer readBufferFor(NioConnection conn) {
        ByteBuffer buffer = readBuffers.get(conn);
        if (buffer == null) {
            // Only readBuffer's capacity is used here and its contents are never touched, so each
            // connection gets its own buffer of 4096 bytes unless readBuffer is replaced.
            buffer = ByteBuffer.allocate(readBuffer.capacity());
            readBuffers.put(conn, buffer);
        }
        return buffer;
    }

    private NioConnection getHandler(SelectionKey key) {
        return (NioConnection) key.attachment();
    }

}
