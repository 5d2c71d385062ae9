/*
 * Operations ScanManager uses on a scanner: start and stop, discovery state, the found-device
 * table keyed by address, and the adapter.
 */
package com.dorsario.lock.library.scan;

import android.bluetooth.BluetoothAdapter;

import java.util.Collection;

public interface Scanner {
    boolean isDiscovering();

    Collection<ScanDevice> getDevices();

    BluetoothAdapter getAdapter();

    long getUpdateTime();

    void removeDevice(String address);

    void refreshDevice(String address);

    int getDeviceRssi(String address);

    boolean isAllowed(String mac);

    void startScan();
    void stopScan();
}
