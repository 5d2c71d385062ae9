/*
 * Runs an unfiltered, low-latency BLE scan through BluetoothLeScanner. Each result, single or
 * batched, goes to LeScanner.onFound with the inherited devices collection and this scanner, and
 * the inherited timestamp is then set to now. The discovering flag is set only when a scan was
 * actually started, and it is cleared by stopScan or by a scan failure.
 */
package com.dorsario.lock.library.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.dorsario.lock.library.util.Log2;
import com.dorsario.lock.library.util.Utils;

import java.util.List;

/**
 * API 21 起的 BLE 扫描（BluetoothLeScanner，低延迟模式），缓存规则同 LeScanner。
 */
@TargetApi(21)
class LollipopScanner extends AbstractScanner {
    private final BluetoothAdapter bluetoothAdapter;
    private final Context mContext;
    private boolean discovering = false;

    /**
     * Held in a field because stopScan must pass the same callback object that startScan
     * registered.
     */
    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            LeScanner.onFound(mContext, devices, result.getDevice(), result.getRssi(), LollipopScanner.this);
            timestamp = System.currentTimeMillis();
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                // Batched results take the single-result path, so caching and the timestamp behave
                // the same for both.
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log2.e("BluetoothScanner", "onScanFailed " + errorCode);
            // A failed scan only clears the flag; nothing here restarts it.
            discovering = false;
        }
    };

    public LollipopScanner(Context context) {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.mContext = context;
    }

    @Override
    public void startScan() {
        super.startScan();
        // The LE scanner can be null, for example while Bluetooth is off; then no scan starts and
        // discovering keeps its prior value.
        BluetoothLeScanner leScanner = bluetoothAdapter == null ? null : bluetoothAdapter.getBluetoothLeScanner();
        if (leScanner != null) {
            leScanner.startScan(null, new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), callback);
            discovering = true;
        }
        Log2.i("BluetoothScanner", "startScan " + discovering);
    }

    @Override
    public void stopScan() {
        super.stopScan();
        BluetoothLeScanner leScanner = bluetoothAdapter == null ? null : bluetoothAdapter.getBluetoothLeScanner();
        if (leScanner != null) {
            leScanner.stopScan(callback);
        }
        // Cleared even when no scanner was found, so isDiscovering is false after any stopScan.
        discovering = false;
    }

    @Override
    public boolean isDiscovering() {
        return discovering;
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
