/*
 * Shared base for Bluetooth scanners. It keeps found devices in a map keyed by address, plus a
 * timestamp of the last scan start that subclasses also update when devices are found. Each
 * startScan drops devices unseen for more than 30 seconds, and getDevices returns a filtered copy.
 */
package com.dorsario.lock.library.scan;

import com.dorsario.lock.library.LockManager;
import com.dorsario.lock.library.util.Log2;
import com.dorsario.lock.library.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

abstract class AbstractScanner implements Scanner {
    /**
     * A ConcurrentHashMap, so its iterator can remove entries while a receiver thread adds others
     * without ConcurrentModificationException.
     */
    protected Map<String, ScanDevice> devices = new ConcurrentHashMap<>(128);
    protected long timestamp;

    @Override
    public void startScan() {
        if(LockManager.isLogEnabled()){
            Log2.i("BluetoothScanner", "startScan");
        }
        timestamp = System.currentTimeMillis();
        Iterator<Map.Entry<String, ScanDevice>> iter = devices.entrySet()
                .iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ScanDevice> entry = iter.next();
            ScanDevice scanDevice = entry.getValue();
            long diffTime = timestamp - scanDevice.getTimestamp();
            // Example: a device last seen 31000 ms before this start is removed; one seen 25000 ms
            // before is kept until a later start.
            if (diffTime > 30 * 1000) {
                Log2.d("BluetoothScanner", scanDevice.getName()
                        + " timeout: " + diffTime);
                iter.remove();
            }
        }
    }

    @Override
    public void stopScan() {
        if(LockManager.isLogEnabled()){
            Log2.i("BluetoothScanner", "stopScan");
        }
    }
    @Override
    public  Collection<ScanDevice> getDevices() {
        // Works on a copy, so removing filtered entries leaves the map untouched; only names
        // Utils.isGenericName accepts are kept.
        Collection<ScanDevice> cDevices = new ArrayList<>(
                devices.values());
        Iterator<ScanDevice> iterator = cDevices.iterator();
        while (iterator.hasNext()) {
            ScanDevice device = iterator.next();
            if (!Utils.isGenericName(device.getName())) {
                iterator.remove();
            }
        }
        return cDevices;
    }

    @Override
    public void removeDevice(String address) {
        devices.remove(address);
    }

    @Override
    public void refreshDevice(String address) {
        ScanDevice device = devices.get(address);
        if (device != null) {
            // A fresh timestamp keeps the device through the next 30-second pruning in startScan.
            device.setTimestamp(System.currentTimeMillis());
        }
    }

    @Override
    public int getDeviceRssi(String address) {
        ScanDevice device = devices.get(address);
        // Unknown addresses give 0; known ones give the averaged value from ScanDevice.getRssi.
        int rssi = 0;
        if (device != null) {
            rssi = device.getRssi();
        }
        return rssi;
    }

    @Override
    public long getUpdateTime() {
        return timestamp;
    }
    protected boolean isIgnored(String name) {
        // Example: null, "ABC" (shorter than 11) or any name whose second character is 'V' is
        // ignored.
        return name == null || name.length() < 11 || name.charAt(1) == 'V';
    }

    /**
     * see {@link android.bluetooth.BluetoothDevice#getType()}
     */
    protected String deviceTypeName(int type) {
        // Values outside 0 to 3 give an empty string.
        String result = "";
        switch (type) {
            case 0:
                result = "DEVICE_TYPE_UNKNOWN";
                break;
            case 1:
                result = "DEVICE_TYPE_CLASSIC";
                break;
            case 2:
                result = "DEVICE_TYPE_LE";
                break;
            case 3:
                result = "DEVICE_TYPE_DUAL";
                break;
        }
        return result;
    }
}
