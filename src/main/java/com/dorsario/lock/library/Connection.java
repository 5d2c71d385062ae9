/*
 * Runs one command exchange with a lock and keeps the link open for follow-up commands. connect
 * checks the adapter and address, registers the instance in a static table keyed by address, and
 * picks BleConnector when Utils.isInBleDeviceList accepts the address or ClassicConnector
 * otherwise. It then hands the connector a Listener bound to the current request. enqueue swaps in
 * a new request, response and callback and reuses the connector through send. The first Listener
 * callback for the current request writes a log entry, tears the link down through finish and
 * posts the result to the main looper.
 */
package com.dorsario.lock.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorsario.lock.library.database.KeyDatabase;
import com.dorsario.lock.library.domain.DBKeyLogBean;
import com.dorsario.lock.library.domain.KeyLogBean;
import com.dorsario.lock.library.report.LockLogReportFactory;
import com.dorsario.lock.library.report.ReportManager;
import com.dorsario.lock.library.response.PairLockResponse;
import com.dorsario.lock.library.util.Log2;
import com.dorsario.lock.library.util.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 与一把锁的一次连接：按 MAC 是否在 BLE 名单（assets/ble_device_name.txt）选择 BLE 或经典蓝牙，
 * 连上后发出当前命令，应答或错误在主线程交给调用方；同一把锁的连接在结束前可继续 enqueue 命令。
 * 结束（应答、错误或取消）后连接关闭并从表中移除，之后的迟到回调一律忽略；
 * 每次应答或错误记一条开锁日志（KeyLogBean），经 ReportManager 存库并上传。
 */
public class Connection {
    private static final String TAG = "BluetoothGatt";

    /**
     * Live connections keyed by address. Every access locks on the map itself, so find, connect
     * and finish can run on different threads. A newer Connection for the same address replaces
     * the entry.
     */
    private static final Map<String, Connection> connections = new HashMap<String, Connection>();

    private final Context mContext;
    private final String address;
    BluetoothDevice device;
    BluetoothAdapter bluetoothAdapter;
    private Request2 request;
    private Response2 response;
    private ResultCallback callback;
    private ConnectStrategy strategy;
    /**
     * Set true once connect gets past its checks and false in finish. It stays false when connect
     * fails with 8001.
     */
    private boolean running = false;
    /**
     * Lets finish call cancelConnect once only, so a cancel after a result, or the reverse, does
     * not cancel the connector twice.
     */
    private boolean linked = false;
    /**
     * Results are posted here, whatever thread the connector calls back on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Keeps the application context because the instance can outlive the caller in the static
     * table. The old-version flag from the local key record is set on both request and response
     * before any bytes are built.
     */
    public Connection(Context context, Request2 request, Response2 response, ResultCallback callback) {
        mContext = context.getApplicationContext();
        this.address = request.getAddress();
        this.request = request;
        this.response = response;
        this.callback = callback;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean oldVersion = isOldVersion(address);
        request.setOldVersion(oldVersion);
        response.setOldVersion(oldVersion);
    }

    /**
     * Returns null for a null address, or when no connection is registered (never connected, or
     * already finished).
     */
    public static Connection find(String address) {
        synchronized (connections) {
            return address == null ? null : connections.get(address);
        }
    }

    /**
     * On interrupt it returns early and sets the interrupt flag again, so callers further up can
     * still see it.
     */
    public static void sleepMs(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** 本地配对记录里 SDK 版本为空或 0 的锁是旧版锁（不做令牌握手）。 */
    public boolean isOldVersion(String address) {
        // No stored pairing record means the lock counts as new. A record whose SDK version is the
        // literal text "null" also counts as old.
        PairLockResponse key = KeyDatabase.getInstance(mContext).queryById(address);
        if (key == null) {
            return false;
        }
        String version = key.getSdkVersion();
        return TextUtils.isEmpty(version) || "0".equals(version) || "null".equals(version);
    }

    public void connect() {
        // Fails fast with 8001, before anything is registered, when the adapter is missing or off
        // or the address is not a valid MAC. The error still arrives on the main thread.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()
                || !BluetoothAdapter.checkBluetoothAddress(address)) {
            deliverError(8001);
            return;
        }
        device = bluetoothAdapter.getRemoteDevice(address);
        // Registered before the connector starts, so Connection.find returns this instance while
        // the link is up.
        synchronized (connections) {
            connections.put(address, this);
        }
        running = true;
        if (Utils.isInBleDeviceList(mContext, address)) {
            strategy = new BleConnector(mContext, this);
        } else {
            strategy = new ClassicConnector(mContext, this);
        }
        if (LockManager.isLogEnabled()) {
            Log2.i(TAG, "connect " + address + " by " + strategy.getClass().getSimpleName());
        }
        // Set before strategy.connect, so a failure reported from inside connect still reaches
        // cancelConnect through finish.
        linked = true;
        strategy.connect(new Listener(request));
    }

    /** 在已连上的链路上发下一条命令。 */
    public synchronized void enqueue(Request2 request, Response2 response, ResultCallback callback) {
        // Replacing request makes any Listener built for an earlier command fail take. Without a
        // connector yet, the full connect path runs.
        this.request = request;
        this.response = response;
        this.callback = callback;
        if (strategy == null) {
            connect();
        } else {
            strategy.send(new Listener(request));
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Tears the link down without calling the callback and without writing a log entry.
     */
    public void cancel() {
        finish();
    }

    /**
     * Same object as getRequest: the command in flight, which enqueue can replace.
     */
    public Request2 getLockInfo() {
        return request;
    }

    public Request2 getRequest() {
        return request;
    }

    public Response2 getLockData() {
        return response;
    }

    public Response2 getResponse() {
        return response;
    }

    /**
     * Removes the table entry only while it still points to this instance, so a newer Connection
     * for the same address stays registered.
     */
    private void finish() {
        running = false;
        synchronized (connections) {
            if (connections.get(address) == this) {
                connections.remove(address);
            }
        }
        if (strategy != null && linked) {
            linked = false;
            strategy.cancelConnect();
        }
    }

    /** 记一条操作日志：成功为 2003（开门）或 2002（其它操作），失败为错误码。 */
    private void report(int result) {
        // Any failure while building or storing the entry is logged and swallowed, so it cannot
        // keep the result from reaching the callback.
        try {
            ReportManager reportManager = ReportManager.getInstance(mContext);
            reportManager.registerFactory(DBKeyLogBean.class, new LockLogReportFactory(mContext));
            KeyLogBean bean = new KeyLogBean(mContext, this).setResult(result);
            reportManager.report(new DBKeyLogBean(bean.createTime, bean.result, new Gson().toJson(bean)));
        } catch (Exception e) {
            Log2.e(TAG, "report lock log failed", e);
        }
    }

    /**
     * The callback is captured now, so a later enqueue that swaps callback does not redirect this
     * error.
     */
    private void deliverError(final int code) {
        final ResultCallback cb = callback;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cb.onError(code);
            }
        });
    }

    /** 只接受当前命令的第一次回调。 */
    private class Listener implements ResultCallback {
        /**
         * One Listener per sent command, tied to that request. The connector may call it more than
         * once, or after a newer command has replaced the request.
         */
        private final Request2 owner;
        private boolean done = false;

        Listener(Request2 owner) {
            this.owner = owner;
        }

        /**
         * Returns true once at most, and only while owner is still the current request. For
         * example, after enqueue(B), a late onResponse for A stops here without reporting.
         */
        private synchronized boolean take() {
            if (done || owner != request) {
                return false;
            }
            done = true;
            return true;
        }

        @Override
        public void onResponse(final Response2 result) {
            if (!take()) {
                return;
            }
            // Read before finish and posting, so the callback used is the one that belonged to
            // this command.
            final ResultCallback cb = callback;
            // Command 05 logs RESULT_OPEN_SUCCESS and every other command logs
            // RESULT_OPERATION_SUCCESS. The log is written on the connector's thread before the
            // result is posted.
            report("05".equals(owner.getCommand()) ? KeyLogBean.RESULT_OPEN_SUCCESS : KeyLogBean.RESULT_OPERATION_SUCCESS);
            finish();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onResponse(result);
                }
            });
        }

        @Override
        public void onError(int errCode) {
            if (!take()) {
                return;
            }
            if (LockManager.isLogEnabled()) {
                Log2.e(TAG, "connection " + address + " error " + errCode);
            }
            report(errCode);
            finish();
            deliverError(errCode);
        }
    }
}
