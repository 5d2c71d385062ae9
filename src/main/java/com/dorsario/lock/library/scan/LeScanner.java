/*
 * Scans through BluetoothAdapter.startLeScan with this object as the callback, and records results
 * in the devices map inherited from AbstractScanner. startScan and stopScan run the base class
 * step first, then start or stop the adapter scan. Each advertisement goes through the static
 * onFound, which takes the map and scanner as arguments and so depends on no field of this class.
 */
package com.dorsario.lock.library.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dorsario.lock.library.LockHelper;
import com.dorsario.lock.library.util.Log2;
import com.dorsario.lock.library.util.Utils;

/**
 * API 18-20 的 BLE 扫描（BluetoothAdapter.startLeScan）：与 DiscoveryScanner 相同的缓存规则，
 * 已知设备只刷新信号与时间，新设备按名称过滤后加入并上报一次。
 */
@TargetApi(18)
class LeScanner extends AbstractScanner implements BluetoothAdapter.LeScanCallback {
    private final BluetoothAdapter bluetoothAdapter;
    private final Context mContext;
    private boolean discovering = false;

    public LeScanner(Context context) {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.mContext = context;
    }

    @Override
    public void startScan() {
        super.startScan();
        if (bluetoothAdapter != null) {
            // startLeScan returns false when the scan could not start; discovering follows that,
            // and stays false with no adapter.
            discovering = bluetoothAdapter.startLeScan(this);
            Log2.i("BluetoothScanner", "startLeScan " + discovering);
        }
    }

    @Override
    public void stopScan() {
        super.stopScan();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(this);
        }
        // Reset after every stop, whether or not an adapter was present.
        discovering = false;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        onFound(mContext, devices, device, rssi, this);
        // Refreshed on every callback, for known and new devices alike.
        timestamp = System.currentTimeMillis();
    }

    /** 一条广播：已知设备刷新，新设备（名称不被忽略）加入并上报。 */
    static void onFound(Context context, java.util.Map<String, ScanDevice> devices, BluetoothDevice device,
            int rssi, AbstractScanner scanner) {
        String mac = device.getAddress();
        long now = System.currentTimeMillis();
        ScanDevice known = devices.get(mac);
        // Known addresses are refreshed even if their name would now be ignored, and the stored
        // BluetoothDevice is replaced by the latest one. No broadcast is sent again.
        if (known != null) {
            known.setRssi(rssi);
            known.setTimestamp(now);
            known.device = device;
        } else if (!scanner.isIgnored(device.getName())) {
            ScanDevice scanDevice = new ScanDevice(device.getName(), mac, rssi, now);
            scanDevice.device = device;
            devices.put(mac, scanDevice);
            Log2.i("BluetoothScanner", "[Le] " + device.getName() + " --  " + mac);
            LockHelper.onDeviceFound(context, mac, scanner.isAllowed(mac));
        }
    }

    @Override
    public boolean isDiscovering() {
        return discovering;
    }

    @Override
    public boolean isAllowed(String mac) {
        // The same list Connection uses to choose BleConnector, so "allowed" true in the broadcast
        // means a later connect goes over BLE.
        return Utils.isInBleDeviceList(mContext, mac);
    }

    @Override
    public BluetoothAdapter getAdapter() {
        return bluetoothAdapter;
    }
}
