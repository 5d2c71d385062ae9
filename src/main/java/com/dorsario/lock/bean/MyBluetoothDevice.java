/*
 * Pairs a scanned Bluetooth device with its signal strength so that scan results can be sorted.
 */
package com.dorsario.lock.bean;

import android.bluetooth.BluetoothDevice;

public class MyBluetoothDevice implements Comparable<MyBluetoothDevice> {
    public BluetoothDevice device;
    public int rssi;
    
    public MyBluetoothDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    @Override
    public int compareTo(MyBluetoothDevice another) {
        // Orders by rssi ascending; with rssi -70 and -40, -70 - (-40) = -30, so the weaker signal
        // sorts first.
        return this.rssi - another.rssi;
    }
    
    public String getAddress() {
        return device.getAddress();
    }
}
