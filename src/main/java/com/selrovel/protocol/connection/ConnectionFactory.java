/*
 * Creates connections of one type and manages their lifecycle; NioConnection.doConnect calls
 * register, and Connection.closeWithError calls unregister.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.CacheHeaderProvider;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;

public interface ConnectionFactory<T extends Connection> {

    void start() throws IOException;

    /**
     * The enabled flag is passed through to the created connection.
     */
    T create(Connection.ConnectionListener connectionListener, CacheHeaderProvider cacheHeaderProvider, SessionState sessionState, boolean enabled);

    void register(T connection) throws ClosedChannelException;

    void shutdown();

    void stop();

    void unregister(T nioConnection);

}
