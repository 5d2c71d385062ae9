/*
 * Runs a classic Bluetooth RFCOMM exchange with one device on two worker threads. connect() starts
 * a ConnectThread that opens the socket; on success it calls connected(), which starts a
 * ConnectedThread to read replies and then sends the current request body. mState moves to 2 while
 * connecting, 3 once connected, and back to 0 on stop(); send() and write() transmit only in state
 * 3. request, response and listener are shared with the reader thread, which appends incoming
 * bytes to response and reports through listener once a reply is complete.
 */
package com.dorsario.lock.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import com.dorsario.lock.library.response.AddFingerPrintResponse;
import com.dorsario.lock.library.response.EmptyResponse2;
import com.dorsario.lock.library.util.Log2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class SocketManager {
    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final BluetoothAdapter adapter;
    /**
     * Only 0, 2 and 3 are assigned. The reader thread reads mState through the synchronized
     * getState.
     */
    private int mState;

    // Member fields
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    private Request2 request;
    private Response2 response;
    private ResultCallback listener;

    public SocketManager(BluetoothAdapter adapter, Request2 request, Response2 response, ResultCallback listener) {
        this.request = request;
        this.response = response;
        this.listener = listener;
        this.adapter = adapter;
        this.mState = 0;
    }

    private synchronized void setState(int state) {
        if (LockManager.isLogEnabled()) {
            Log2.debug("BluetoothSocket", "setState() " + mState + " -> " + state);
        }
        mState = state;
    }

    public synchronized int getState() {
        return mState;
    }

    /**
     * Replaces any earlier link. A pending attempt is cancelled only while in state 2, and any
     * running reader is closed. A new attempt then starts and the state becomes 2. secure picks
     * which kind of socket ConnectThread creates.
     */
    public synchronized void connect(BluetoothDevice device, boolean secure) {
        if (LockManager.isLogEnabled()) {
            Log2.debug("BluetoothSocket", "connect to: " + device);
        }

        if (mState == 2 && connectThread != null) {
            this.connectThread.cancel();
            this.connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        connectThread = new ConnectThread(device, secure);
        connectThread.start();
        setState(2);
    }

    /**
     * Reuses an open link for another exchange. Outside state 3 it reports 100002 at once and
     * changes nothing. Otherwise the new request, response and listener replace the old ones, so
     * the reader thread delivers the next reply to the new listener.
     */
    public synchronized void send(Request2 request, Response2 response, ResultCallback listener) {
        if (mState != 3) {
            listener.onError(100002);
        } else {
            this.request = request;
            this.response = response;
            this.listener = listener;
            write(this.request.getBody());
        }
    }

    /**
     * Called by ConnectThread once socket.connect() has returned. It closes leftover threads,
     * starts the reader and enters state 3, and only then writes the request body, because write()
     * drops data in any other state.
     */
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device,
                                        String socketType) {
        if (LockManager.isLogEnabled()) {
            Log2.debug("BluetoothSocket", "connected, Socket Type:" + socketType);
        }

        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        connectedThread = new ConnectedThread(socket, socketType);
        connectedThread.start();
        setState(3);
        write(this.request.getBody());
    }
    
    /**
     * Closes both threads' sockets and returns to state 0. The reader's getState() waits for this
     * lock, so a reader woken by the closed socket sees 0 and does not report 200021.
     */
    public synchronized void stop() {
        if (LockManager.isLogEnabled()) {
            Log2.debug("BluetoothSocket", "stop");
        }

        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        setState(0);
    }
    public void write(byte[] out) {
        // A null body means there is nothing to send. An EmptyResponse2 is then delivered as the
        // reply at once; any other response gets no callback.
        if(out == null){
           if(response instanceof EmptyResponse2){
               listener.onResponse(response);
           }
        }else {
            ConnectedThread r;
            // The thread is read under the lock but written to outside it, so a slow stream write
            // does not block the manager's other methods. In any state but 3 the data is dropped
            // silently.
            synchronized (this) {
                if (mState != 3) {
                    return;
                }
                r = connectedThread;
            }
            r.write(out);
        }
    }

    private void connectionFailed() {
        if (LockManager.isLogEnabled()) {
            Log2.warn("BluetoothSocket", "connectionFailed");
        }

        // Reports a failed socket.connect() as 200020 to the current listener.
        listener.onError(200020);
    }

    private boolean isAuthFailure(){
        // Lets an AddFingerPrintResponse whose errCode is -3000, -3001, -3002 or -3003 reach
        // onResponse instead of onError. Any other response type or code returns false.
        if (response instanceof AddFingerPrintResponse && (response.getErrCode() == -3000 || response.getErrCode() == -3001 || response.getErrCode() == -3002 || response.getErrCode() == -3003)) {
            return true;
        }
        return false;
    }

    private class ConnectThread extends Thread {
        private final BluetoothSocket socket;
        private final BluetoothDevice device;
        private String socketType;

        public ConnectThread(BluetoothDevice device, boolean secure) {
            this.device = device;
            this.socketType = secure ? "Secure" : "Insecure";

            // If socket creation throws, 8001 is reported and socket stays null, so run() then
            // does nothing.
            BluetoothSocket tmp = null;
            try {
                if (secure) {
                    tmp = device.createRfcommSocketToServiceRecord(sppUuid);
                } else {
                    tmp = device.createInsecureRfcommSocketToServiceRecord(sppUuid);
                }
            } catch (IOException e) {
                if (LockManager.isLogEnabled()) {
                    Log2.error("BluetoothSocket", "Socket Type: " + this.socketType + "create() failed", e);
                }
                listener.onError(8001);
            }

            this.socket = tmp;
        }

        public void run() {
            if (socket != null) {
                if (LockManager.isLogEnabled()) {
                    Log2.info("BluetoothSocket", "BEGIN mConnectThread SocketType:" + this.socketType);
                }

                setName("ConnectThread" + this.socketType);
                // Discovery is cancelled before connecting only on API levels below 18.
                if (Build.VERSION.SDK_INT < 18)
                    adapter.cancelDiscovery();

                try {
                    socket.connect();
                } catch (IOException e) {
                    if (LockManager.isLogEnabled()) {
                        Log2.error("BluetoothSocket", "connect fail ", e);
                    }
                    // On failure the socket is closed, a failing close is only logged, and 200020
                    // is reported. connected() is never reached.
                    try {
                        socket.close();
                    } catch (IOException e2) {
                        if (LockManager.isLogEnabled()) {
                            Log2.error("BluetoothSocket", "unable to close() " + this.socketType + " socket during connection failure", e2);
                        }
                    }
                    connectionFailed();
                    return;
                }

                // Clearing connectThread first keeps connected() from calling cancel() on this
                // thread, which would close the socket just handed to the reader.
                synchronized (SocketManager.this) {
                    connectThread = null;
                }

                connected(socket, device, this.socketType);
            }
        }
        /**
         * Closing the socket makes a blocking connect() in run() fail, and that path then reports
         * 200020 through connectionFailed.
         */
        public void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                if (LockManager.isLogEnabled()) {
                    Log2.error("BluetoothSocket", "close() of connect " + this.socketType + " socket failed", e);
                }
            }
        }
    }


    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;

        public ConnectedThread(BluetoothSocket socket, String socketType) {
            if (LockManager.isLogEnabled()) {
                Log2.debug("BluetoothSocket", "create ConnectedThread: " + socketType);
            }
            this.socket = socket;
            // If either stream cannot be obtained, the error is only logged and that field stays
            // null.
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                if (LockManager.isLogEnabled()) {
                    Log2.error("BluetoothSocket", "temp sockets not created", e);
                }
            }

            this.inputStream = tmpIn;
            this.outputStream = tmpOut;
        }

        public void run() {
            if (LockManager.isLogEnabled()) {
                Log2.info("BluetoothSocket", "BEGIN mConnectedThread");
            }
            // Replies are read in chunks of up to 1024 bytes and appended to response until
            // isEnd() reports the frame complete, so one reply may span several reads.
            byte[] buffer = new byte[1024];

            while (true) {
                try {
                    int readCount = inputStream.read(buffer);
                    if(readCount > 0){
                        synchronized (SocketManager.this) {
                        response.putRange(buffer, 0, readCount);
                        if(response.isEnd()){
                            response.parse();
                            // A success, or a code accepted by isAuthFailure, goes to onResponse.
                            // Code 3008 clears the buffer and writes the same request body again,
                            // and the loop keeps reading for the new reply. Any other code goes to
                            // onError.
                            if(response.isSuccess() || isAuthFailure()){
                                listener.onResponse(response);
                            } else if(response.getErrCode() == 3008){
                                //丢包处理
                                if (LockManager.isLogEnabled()) {
                                    Log2.info("BluetoothSocket", "loss package");
                                }
                                response.clearBuffer();
                                write(request.getBody());
                            }else {
                                listener.onError(response.getErrCode());
                            }
                        }
                        }
                    }
                } catch (IOException e) {
                    // A read failure always ends the loop. It is reported as 200021 only if the
                    // manager is still in state 3, so closes made by stop() or connect() are not
                    // reported.
                    if (3 == SocketManager.this.getState()) {
                        if (LockManager.isLogEnabled()) {
                            Log2.error("BluetoothSocket", "disconnected", e);
                        }
                        listener.onError(200021);
                    }
                    break;
                }
            }
        }
        /**
         * Write failures are only logged; no callback is made.
         */
        public void write(byte[] buffer) {
            try {
                this.outputStream.write(buffer);
            } catch (IOException e) {
                if (LockManager.isLogEnabled()) {
                    Log2.error("BluetoothSocket", "Exception during write", e);
                }
            }
        }

        /**
         * Closing the socket makes the blocking read() in run() throw, which ends the reader loop.
         */
        public void cancel() {
            try {
                if (this.socket != null)
                    this.socket.close();
            } catch (IOException e) {
                if (LockManager.isLogEnabled()) {
                    Log2.error("BluetoothSocket", "close() of connect socket failed", e);
                }
            }
        }
    }
}
