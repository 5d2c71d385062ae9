/*
 * Finds devices with classic Bluetooth discovery. startScan registers a receiver for ACTION_FOUND
 * broadcasts and starts discovery; stopScan unregisters it and cancels discovery. The receiver
 * updates or adds entries in the inherited device map and resets the scanner timestamp on each
 * result. It reports newly added devices to LockHelper, along with whether Utils lists the
 * address.
 */
package com.dorsario.lock.library.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorsario.lock.library.LockHelper;
import com.dorsario.lock.library.util.Log2;
import com.dorsario.lock.library.util.Utils;

class DiscoveryScanner extends AbstractScanner {
    private final BluetoothAdapter bluetoothAdapter;
    private final Context mContext;

    public DiscoveryScanner(Context context) {
        // getDefaultAdapter returns null on hardware without Bluetooth; the adapter calls below
        // check for that.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.mContext = context;
    }

    @Override
    public void startScan() {
        // Prunes stale devices and sets the timestamp before the new receiver can add results.
        super.startScan();
        foundReceiver = new FoundReceiver();
        IntentFilter filter = new IntentFilter(
                BluetoothDevice.ACTION_FOUND);
        mContext.registerReceiver(foundReceiver, filter);
        if (bluetoothAdapter != null) {
            bluetoothAdapter.startDiscovery();
            Log2.i("BluetoothScanner", "startScan true");
        } else {
            Log2.i("BluetoothScanner", "startScan false");
        }
    }

    @Override
    public void stopScan() {
        // Does nothing when no receiver is registered, so a second stopScan has no effect.
        if (foundReceiver != null) {
            mContext.unregisterReceiver(foundReceiver);
            foundReceiver = null;
            if (bluetoothAdapter != null) {
                bluetoothAdapter.cancelDiscovery();
            }
            Log2.i("BluetoothScanner", "stopScan success");
        }
    }

    class FoundReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Short.MIN_VALUE is stored when the broadcast carries no RSSI.
                short rssi = intent.getShortExtra(
                        BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                String mac = device.getAddress();
                // Each result moves the update time that ScanManager's watchdog checks.
                timestamp = System.currentTimeMillis();
                // A known address is refreshed even if its name would now be ignored; only new
                // entries go through isIgnored.
                if (devices.containsKey(mac)) {
                    ScanDevice scanDevice = devices.get(mac);
                    scanDevice.setRssi(rssi);
                    scanDevice.setTimestamp(timestamp);
                    scanDevice.device = device;
                } else {
                    if (!isIgnored(device.getName())) {
                        ScanDevice scanDevice = new ScanDevice(
                                device.getName(), mac, rssi, timestamp);
                        scanDevice.device = device;
                        devices.put(mac, scanDevice);
                        Log2.i("BluetoothScanner", "[Api14] " + device.getName() + " --  " + device.toString());
                        // Runs only on the first sighting of an address, until pruning or
                        // removeDevice drops the entry.
                        LockHelper.onDeviceFound(mContext, mac, isAllowed(mac));
                    }
                }
            }
        }
    }

    FoundReceiver foundReceiver;

    @Override
    public boolean isDiscovering() {
        return bluetoothAdapter != null && bluetoothAdapter.isDiscovering();
    }

    @Override
    public boolean isAllowed(String mac) {
        return Utils.isInBleDeviceList(mContext, mac);
    }

    @Override
    public BluetoothAdapter getAdapter() {
        return bluetoothAdapter;
    }
}
