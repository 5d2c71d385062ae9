/*
 * Process-wide entry point for Bluetooth scanning: picks a scanner by API level, forwards device
 * queries to it and keeps scanning alive. A scanning flag records whether scanning is wanted. A
 * background thread restarts the scanner when no update arrives for over 10 seconds, and parks on
 * a condition while the flag is false; startScan signals that condition. A Bluetooth state
 * receiver restarts the scan when the adapter turns on while the flag is set.
 */
package com.dorsario.lock.library.scan;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dorsario.lock.library.util.Log2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ScanManager {
    private final Context mContext;
    private static ScanManager instance;

    public static ScanManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ScanManager.class) {
                if (null == instance) {
                    // Keeps only the application context, which also owns the receiver registered
                    // in the constructor.
                    instance = new ScanManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private final AtomicBoolean scanning = new AtomicBoolean(false);
    private final Lock scanLock = new ReentrantLock();
    private final Condition scanCondition = scanLock.newCondition();

    private ScanManager(Context context) {
        this.mContext = context;
        // API 21 and up uses LollipopScanner, 18 to 20 uses LeScanner, and lower levels use
        // DiscoveryScanner.
        if (Build.VERSION.SDK_INT >= 18) {
            if (Build.VERSION.SDK_INT >= 21) {
                scanner = new LollipopScanner(mContext);
            } else {
                scanner = new LeScanner(mContext);
            }
        } else {
            scanner = new DiscoveryScanner(mContext);
        }
        gcThread = new GcThread();
        gcThread.start();

        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // State changes are ignored unless scanning was requested; only STATE_ON restarts
                // the scan.
                if (scanning.get()) {
                    int state = intent.getIntExtra(
                            BluetoothAdapter.EXTRA_STATE,
                            0);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            startScan();
                            break;
                        default:
                            break;
                    }
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    private Scanner scanner;

    public void startScan() {
        // The flag is set before signalling, so the watchdog's wait loop sees it and leaves.
        scanning.set(true);
        // Skips starting the scanner when it reports discovery already running.
        if (!isDiscovering()) {
            scanner.startScan();
        }
        scanLock.lock();
        try{
            scanCondition.signal();
        }catch(Exception e){
            e.printStackTrace();
        }
        finally {
            scanLock.unlock();
        }
    }

    public boolean isBluetoothEnabled() {
        return scanner.getAdapter() == null ? false : scanner.getAdapter().isEnabled();
    }

    public void stopScan() {
        scanning.set(false);
        scanner.stopScan();
        Runtime.getRuntime().gc();
    }

    public boolean isAllowed(String mac) {
        return scanner.isAllowed(mac);
    }

    public boolean isDiscovering() {
        return scanner.isDiscovering();
    }

    public List<ScanDevice> getDevices() {
        // Returns a new list each call, so callers may change it freely.
        return new ArrayList<>(scanner.getDevices());
    }

    public void removeDevice(String mac) {
        scanner.removeDevice(mac);
    }

    public void refreshDevice(String mac) {
        scanner.refreshDevice(mac);
    }

    public int getDeviceRssi(String name) {
        return scanner.getDeviceRssi(name);
    }

    private final GcThread gcThread;

    private class GcThread extends Thread {
        @Override
        public void run() {
            while (true) {
                if (scanning.get()) {
                    long nowTime = System.currentTimeMillis();
                    long updateTime = nowTime - scanner.getUpdateTime();
                    // Example: if the scanner's last start or result was 12 s ago, the scan is
                    // stopped and restarted, which clears and then sets the flag again.
                    if (updateTime > 10000) {
                        stopScan();
                        startScan();
                    }
                }
                Runtime.getRuntime().gc();
                Log2.i("BluetoothScanner", "GCThread run");
                try {
                    // Checks happen once per 10-second sleep.
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                scanLock.lock();
                try {
                    // Blocks here while scanning is off; the flag is rechecked after each wake-up,
                    // so a spurious wake-up waits again.
                    while (!scanning.get()) {
                        try {
                            scanCondition.await();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }finally{
                    scanLock.unlock();
                }
            }
        }
    }

    /**
     * @return 当前的BluetoothAdapter
     */
    public BluetoothAdapter getAdapter() {
        return scanner.getAdapter();
    }
}
