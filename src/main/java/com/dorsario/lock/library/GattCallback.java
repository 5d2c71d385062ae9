/*
 * Drives one request and reply with a lock over Bluetooth LE. Once connected it waits 500 ms,
 * discovers a service, enables notifications, optionally fetches a token, writes the request in
 * chunks and feeds notified bytes to a Response2 until it reports a complete reply. An
 * AtomicInteger records progress, and compareAndSet on it decides which of the racing Bluetooth
 * callbacks and scheduler tasks acts on a step. State 7 marks a finished exchange, so the
 * disconnect that follows reports no further error. start reuses an already prepared link for a
 * new request.
 */
package com.dorsario.lock.library;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorsario.lock.TSLLocalKey;
import com.dorsario.lock.library.crypto.ByteUtil;
import com.dorsario.lock.library.util.Log2;
import com.dorsario.lock.library.util.Utils;

import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 读写Callback
 */
@TargetApi(18)
public class GattCallback extends BluetoothGattCallback {
    private static final String TAG = "BluetoothGatt";

    /**
     * The request being sent. start replaces it when the link is reused.
     */
    private Request2 session;
    private Response2 response;
    /**
     * Last raw state from onConnectionStateChange. The delayed discovery task reads it to check
     * that the link still holds after its 500 ms wait.
     */
    private int connState;
    private BluetoothGattService service;
    /**
     * Despite its name, this is the characteristic the request is written to. enableNotifications
     * picks it according to which characteristics the service has.
     */
    private String notifyUuid = "00002af1-0000-1000-8000-00805f9b34fb";
    ResultCallback listener;
    long startTime = 0;
    /**
     * Shared by Bluetooth callbacks and scheduler threads: 0 idle or dropped, 1 waiting to
     * discover, 2 enabling notifications, 3 ready to send, 4 sending chunks, 5 all sent, 7
     * finished.
     */
    private final AtomicInteger state = new AtomicInteger(BluetoothProfile.STATE_DISCONNECTED);
    /**
     * Created by writeData from session.iterator(). Each write callback sends the next chunk from
     * it.
     */
    private Iterator<byte[]> dataChunks;

    /**
     * True from sending the token request until its reply arrives. While it is set, write
     * callbacks return early, because no chunk iterator exists yet.
     */
    private boolean tokenRequestPending = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private void showStatus(String msg) {
    }

    public GattCallback(Context context, Request2 session, Response2 response, ResultCallback listener) {
        this.session = session;
        this.response = response;
        this.listener = listener;
        this.mContext = context;
    }

    private Context mContext;

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
        // Stored before branching so that the scheduled discovery task sees the newest state, not
        // the one current when it was scheduled.
        connState = newState;
        if (LockManager.isLogEnabled()) {
            Log2.info(TAG, "status: " + status + " ,newState: " + connState);
        }
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            showStatus("已连接");
            // Only a connect event on an idle session (state 0 to 1) schedules discovery. A
            // repeated connect callback finds state 1 and does nothing.
            if (state.compareAndSet(BluetoothProfile.STATE_DISCONNECTED, BluetoothProfile.STATE_CONNECTING)) {
                LockManager.scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // If the link dropped during the delay, state goes from 1 to 7 and 200002
                        // is reported. The 7 stops the disconnect task from also reporting 200004.
                        if (connState == BluetoothProfile.STATE_CONNECTED) {
                            boolean discoverServices = gatt.discoverServices();
                            if (LockManager.isLogEnabled()) {
                                Log2.info(TAG, "Attempting to start service discovery:" + discoverServices);
                            }
                        } else {
                            if (state.compareAndSet(BluetoothProfile.STATE_CONNECTING, 7)) {
                                if (LockManager.isLogEnabled()) {
                                    Log2.error(TAG, "Attempting to start service discovery: STATE_DISCONNECTED retry connect: ");
                                }
                                listener.onError(200002);
                            }
                        }
                    }
                }, 500, TimeUnit.MILLISECONDS);
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            showStatus("已断开");
            LockManager.scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // Resetting to 0 lets a later connect start over. If the previous state was 0,
                    // the link dropped before any connect event (200001). If it was 7, the outcome
                    // was already given and nothing is sent. Any other state means the exchange
                    // was cut off part way (200004).
                    int prev = state.getAndSet(BluetoothProfile.STATE_DISCONNECTED);
                    if (prev == BluetoothProfile.STATE_DISCONNECTED) {
                        listener.onError(200001);
                    } else if (prev != 7) {
                        listener.onError(200004);
                    }
                }
            }, 500, TimeUnit.MILLISECONDS);
        } else {
            if (LockManager.isLogEnabled()) {
                Log2.error(TAG, "BluetoothGatt onConnectionStateChange not 0 nor 2");
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (LockManager.isLogEnabled()) {
            Log2.info(TAG, "onServicesDiscovered");
        }
        BluetoothGattService service = gatt.getService(UUID.fromString("000018f0-0000-1000-8000-00805f9b34fb"));
        this.service = service;
        // State moves from 1 to 2 only if the expected service exists, so a duplicate discovery
        // callback is ignored. Without the service the link is dropped, which leads into the
        // disconnect path above.
        if (service != null && state.compareAndSet(BluetoothProfile.STATE_CONNECTING, 2)) {
            enableNotifications(gatt);
        } else if (service == null) {
            gatt.disconnect();
        }
    }

    @Override
    public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        String uuid = descriptor.getUuid().toString();
        if (LockManager.isLogEnabled()) {
            Log2.info(TAG, "onDescriptorWrite: " + uuid + " status: " + status);
        }
        // 0x2902 is the standard client characteristic configuration descriptor. A successful
        // write means notifications are on, and moving state from 2 to 3 also ends the timeout
        // loop in enableNotifications.
        if ("00002902-0000-1000-8000-00805f9b34fb".equals(uuid)) {
            if (status == 0) {
                if (state.compareAndSet(2, 3)) {
                    // Encrypted, extended sessions first fetch a token. The data is sent only
                    // after the token reply is handled in onCharacteristicChanged.
                    if (session.isEncrypted() && session.isExtended()) {
                        writeTokenRequest(gatt);
                    } else {
                        writeData(gatt);
                    }
                }
            } else {
                // No error is sent from here. State stays at 2, so the timeout loop in
                // enableNotifications reports 200003 later.
                if (LockManager.isLogEnabled()) {
                    Log2.error(TAG, "BluetoothGatt onDescriptorWrite enableNotification false");
                }
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (tokenRequestPending) {
            return;
        }
        String uuid = characteristic.getUuid().toString();
        if (LockManager.isLogEnabled()) {
            Log2.info(TAG, "onCharacteristicWrite: uuid=" + uuid + " status: " + status);
        }
        // The first data write callback moves state from 3 to 4, and later ones leave it at 4.
        state.compareAndSet(3, 4);
        startTime = System.currentTimeMillis();
        // Sends one chunk per callback, so each write follows the acknowledgement of the one
        // before. For a three-chunk request, writeData sends chunk 1, the next two callbacks send
        // chunks 2 and 3, and the third callback finds nothing left and moves state from 4 to 5.
        if (dataChunks.hasNext()) {
            BluetoothGattCharacteristic subLock = this.service.getCharacteristic(UUID.fromString(notifyUuid));
            subLock.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            byte[] value = dataChunks.next();
            subLock.setValue(value);
            boolean ret = gatt.writeCharacteristic(subLock);
            if (LockManager.isLogEnabled()) {
                if (ret) {
                    Log2.info(TAG, "writeCharacteristic fenbao data: " + ByteUtil.toHexString(value, value.length) + " ret: " + ret);
                }
            }
        } else {
            // Any further callback once state is 5 only logs.
            if (state.compareAndSet(4, 5)) {
                if (LockManager.isLogEnabled()) {
                    Log2.info(TAG, "onCharacteristicWrite: write data completed");
                    showStatus("已写完");
                }
            } else {
                if (LockManager.isLogEnabled()) {
                    Log2.error(TAG, "onCharacteristicWrite: all have writed, should not receive again");
                }
            }
        }
    }

    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        // Every notification is appended to the buffer, and isEnd examines everything buffered so
        // far, so a reply may span several notifications.
        response.putData(characteristic.getValue());
        characteristic.getValue();
        if (response.isEnd()) {
            // State 7 is set before parsing so that a later disconnect reports nothing more. The
            // two retry paths below set it back to 3.
            state.set(7);
            if (session.isExtended() && tokenRequestPending) {
                // receive token response
                tokenRequestPending = false;
                TSLLocalKey.TSLGenerateTokenRequest tokenRequest = response.parseToken();
                // A missing or unreadable token ends the exchange with the response's code, for
                // example 100004 when parseToken finds no valid frame.
                if (tokenRequest == null || tokenRequest.getReqToken() == null) {
                    listener.onError(response.getErrCode());
                    return;
                }
                // The token is stored in the session before the data is sent. The buffer is
                // emptied so the token frame is not read again together with the data reply.
                session.setTokenRequest(tokenRequest);
                // should clear buffer
                response.clearBuffer();
                state.set(3);
                writeData(gatt);
                return;
            }

            response.parse();
            if (response.isSuccess()) {
                listener.onResponse(response);
            } else {
                // 3008 comes from a text reply containing LOSE (see Response2.parse). writeData
                // takes a fresh iterator, so the whole request is sent again from its first chunk.
                if (response.getErrCode() == 3008) {
                    // reset buffer
                    // retry write data
                    state.set(3);
                    response.clearBuffer();
                    writeData(gatt);
                    return;
                }
                listener.onError(response.getErrCode());
            }
        }
    }

    /**
     * Chooses the protocol from what the service offers. If characteristic 2af8 exists, the
     * request is encrypted and binary and is written to 2af8; otherwise it is plain text written
     * to 2af1. In both modes replies are subscribed on 2af0, and its descriptor write continues in
     * onDescriptorWrite.
     */
    void enableNotifications(final BluetoothGatt gatt) {
        Log2.info(TAG, "enableNotification");
        BluetoothGattCharacteristic mainLockTxChar = this.service.getCharacteristic(UUID.fromString("00002af8-0000-1000-8000-00805f9b34fb"));
        if (mainLockTxChar != null) {
            notifyUuid = "00002af8-0000-1000-8000-00805f9b34fb";
            session.setEncrypted(true);
            response.setBinaryMode(true);
        } else {
            notifyUuid = "00002af1-0000-1000-8000-00805f9b34fb";
            session.setEncrypted(false);
            response.setBinaryMode(false);
        }
        BluetoothGattCharacteristic subLock = this.service.getCharacteristic(UUID.fromString("00002af0-0000-1000-8000-00805f9b34fb"));
        if (subLock != null) {
            gatt.setCharacteristicNotification(subLock, true);
            BluetoothGattDescriptor descriptor = subLock.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            boolean ret = gatt.writeDescriptor(descriptor);
            if (LockManager.isLogEnabled()) {
                Log2.info(TAG, "writeDescriptor ret: " + ret);
            }

            // 异步等待描述符写入完成，超时后报错
            LockManager.scheduler.submit(new Runnable() {
                @Override
                public void run() {
                    // Polls once per millisecond while state is 2. After 5000 polls without
                    // onDescriptorWrite moving state to 3, it takes state from 2 to 7 and reports
                    // 200003. If state leaves 2 some other way, the loop simply ends.
                    int i = 0;
                    while (state.get() == 2) {
                        i++;
                        Connection.sleepMs(1);
                        if (i > 5000 && state.compareAndSet(2, 7)) {
                            listener.onError(200003);
                            break;
                        }
                    }
                }
            });
        }

    }

    /**
     * Takes a new iterator from the session on each call, so retries resend everything. Only the
     * first chunk is written here, and onCharacteristicWrite sends the rest. A null first chunk
     * writes nothing, so no write callback follows.
     */
    private void writeData(BluetoothGatt gatt) {
        BluetoothGattCharacteristic subLock = this.service.getCharacteristic(UUID.fromString(notifyUuid));
        subLock.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        dataChunks = session.iterator();
        byte[] value = dataChunks.next();
        if (value != null) {
            subLock.setValue(value);
            boolean ret = gatt.writeCharacteristic(subLock);
            if (LockManager.isLogEnabled()) {
                Log2.info(TAG, "writeCharacteristic data: " + ByteUtil.toHexString(value, value.length) + " ret: " + ret);
            }
        }
    }

    /**
     * Sends one frame built from the session's default request with type "06". The flag is set
     * before the write so that the write's callback returns early. If no frame is built, nothing
     * is sent and the flag stays false.
     */
    private void writeTokenRequest(BluetoothGatt gatt) {
        BluetoothGattCharacteristic subLock = this.service.getCharacteristic(UUID.fromString(notifyUuid));
        subLock.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        final byte[] requestData = Utils.buildFrameData(session.buildDefaultRequest(), "06");
        if (requestData != null) {
            tokenRequestPending = true;
            subLock.setValue(requestData);
            boolean ret = gatt.writeCharacteristic(subLock);
            if (LockManager.isLogEnabled()) {
                Log2.info(TAG, "writeTokenRequestData data: " + ByteUtil.toHexString(requestData, requestData.length) + " ret: " + ret);
            }
        }
    }

    /**
     * For a link whose notifications are already on: it goes straight to state 3 and sends the
     * token request or the data. Session, response and listener are replaced, so all later
     * callbacks report to the new listener.
     */
    public void start(BluetoothGatt gatt, Request2 request, Response2 response, ResultCallback listener) {
        this.session = request;
        this.response = response;
        this.listener = listener;
        state.set(3);
        if (session.isEncrypted() && session.isExtended()) {
            writeTokenRequest(gatt);
        } else {
            writeData(gatt);
        }
    }

}
