/*
 * Connects to a lock over classic Bluetooth through a SocketManager, using the lock info as the
 * request and the lock data as the response. The lock info is set unencrypted and the lock data
 * non-binary both in the constructor and again before each send, so changes made between sends are
 * undone.
 */
package com.dorsario.lock.library;

import android.content.Context;

class ClassicConnector extends BaseConnection implements ConnectStrategy {
    private SocketManager socketManager;
    public ClassicConnector(Context context, Connection config) {
        super(context, config);
        config.getLockInfo().setEncrypted(false);
        config.getLockData().setBinaryMode(false);
    }

    @Override
    public void connect(ResultCallback listener) {
        socketManager = new SocketManager(adapter, config.getLockInfo(), config.getLockData(), listener);
        // false selects an insecure RFCOMM socket.
        socketManager.connect(device, false);
    }

    @Override
    public void send(ResultCallback mListener) {
        config.getLockInfo().setEncrypted(false);
        config.getLockData().setBinaryMode(false);
        socketManager.send(config.getLockInfo(), config.getLockData(), mListener);
    }

    @Override
    public void cancelConnect() {
        // Stops the socket threads and drops the manager, so send() needs a new connect() first.
        if (socketManager != null){
            socketManager.stop();
            socketManager = null;
        }
    }


}
