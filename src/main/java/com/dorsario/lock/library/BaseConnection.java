/*
 * Holds the state shared by the Bluetooth connectors: the Connection config, the device and
 * adapter taken from it at construction, and the Context used to open links.
 */
package com.dorsario.lock.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

public abstract class BaseConnection implements ConnectStrategy {
    protected Connection config;
    protected final BluetoothAdapter adapter;
    protected BluetoothDevice device;
    protected Context mContext;

    public BaseConnection(Context context, Connection config) {
        this.config = config;
        mContext = context;
        device = config.device;
        adapter = config.bluetoothAdapter;
    }
}
