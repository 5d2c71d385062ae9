/*
 * Lists nearby Bluetooth devices so the user can pick one and connect to it. onResume registers
 * discoveryReceiver for the found, discovery-started, discovery-finished and ACL-connected
 * broadcasts, reloads the saved records and starts a discovery. onDeviceFound then adds each new
 * address to foundDevices and sends message 1 to messageHandler so the list can redraw. onPause
 * sets paused and unregisters the receiver, and while paused is set, found events and scans return
 * early. onCreate gathers the bonded devices whose names contain the keyword, and isBondedDevice
 * and isSavedDevice look a device up by address in that list and in the saved records.
 */
package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.bean.MyBluetoothDevice;
import com.elrario.terminus.Service.ConnectThread;
import com.elrario.terminus.ble.BleUtils;
import com.elrario.terminus.model.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressLint("HandlerLeak")
public class TerminusSelectPierDevice
extends BaseActivity {
    /**
     * Substring that a bonded device's name must contain for loadBondedDevices to keep the device;
     * devices with a null name are skipped.
     */
    private static final CharSequence deviceNameKeyword;
    private BroadcastReceiver discoveryReceiver;
    ListView deviceListView;
    BluetoothAdapter bluetoothAdapter;
    Handler messageHandler;
    /**
     * Set in onPause and cleared in onResume; while it is true, onDeviceFound ignores broadcasts
     * and startScan stops right after its throttle check.
     */
    boolean paused;
    /**
     * Both flags start true and are set true again before the adapter restart in startScan(false).
     */
    boolean needsRefresh;
    boolean needsReset;
    /**
     * -1 means no scan has run yet; startScan treats any value that is not positive as having no
     * earlier scan.
     */
    private long lastScanTime;
    DeviceListAdapter deviceAdapter;
    MyBluetoothDevice selectedDevice;
    int groupId;
    List<BluetoothDevice> bondedDevices;
    List<MyBluetoothDevice> foundDevices;
    ConnectThread connectThread;
    private List<DeviceInfo> savedRecords;
    ImageView radarImage;

    static {
        deviceNameKeyword = "TSL";
    }

    public TerminusSelectPierDevice() {
        this.bondedDevices = new ArrayList<BluetoothDevice>();
        this.foundDevices = new ArrayList<MyBluetoothDevice>();
        this.deviceAdapter = null;
        this.bluetoothAdapter = null;
        this.paused = false;
        this.lastScanTime = -1;
        this.messageHandler = new SelectPierHandler(this);
        this.needsReset = true;
        this.needsRefresh = true;
    }

    /**
     * Removes duplicates by address with a linear search, so a later broadcast for an address
     * already listed is dropped and the first sighting's signal value is kept. A new entry stores
     * the absolute RSSI (-67 dBm becomes 67). The list is then re-sorted by MyBluetoothDevice's
     * own ordering, and message 1 is posted so the handler can refresh the view.
     */
    void onDeviceFound(BluetoothDevice bluetoothDevice, Intent intent) {
        if (this.paused) {
            return;
        }
        boolean bl = true;
        for (int i = 0; i < this.foundDevices.size(); ++i) {
            if (!this.foundDevices.get(i).getAddress().equals(bluetoothDevice.getAddress())) continue;
            bl = false;
            break;
        }
        if (bl) {
            // Bundle.getShort returns 0 when the RSSI extra is absent, so such a device is stored
            // with 0.
            int n = intent.getExtras().getShort("android.bluetooth.device.extra.RSSI");
            int n2 = Math.abs(n);
            MyBluetoothDevice myBluetoothDevice = new MyBluetoothDevice(bluetoothDevice, n2);
            this.foundDevices.add(myBluetoothDevice);
            Collections.sort(this.foundDevices);
            this.messageHandler.sendEmptyMessage(1);
            return;
        }
    }

    /**
     * groupId travels as an Intent extra; onCreate reads it back, with -1 when it is missing.
     */
    public static void start(Context context, int groupId) {
        Intent intent = new Intent(context, TerminusSelectPierDevice.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    /**
     * Allows at most one scan per 5000 ms: a call 3000 ms after the last accepted one only shows a
     * toast. With bl true, any running discovery is cancelled and a new one starts. With false,
     * the adapter is disabled and a ScanRestartTask is posted 50 ms later on a handler built
     * around a ScanStopTask. In both cases foundDevices is cleared, and the list adapter is
     * created on first use or told to redraw after that.
     */
    private void startScan(boolean bl) {
        long l = System.currentTimeMillis();
        if (this.lastScanTime > 0 && l - this.lastScanTime < 5000) {
            showToast(R.string.scan_too_frequent);
            return;
        }
        // The time is recorded before the paused check, so a call made while paused still opens a
        // new 5000 ms window.
        this.lastScanTime = l;
        if (this.paused) {
            return;
        }
        if (!bl) {
            this.needsReset = true;
            this.needsRefresh = true;
            this.bluetoothAdapter.disable();
            ScanStopTask stopTask = new ScanStopTask(this);
            Handler handler = new ScanDelayHandler(this, stopTask);
            handler.postDelayed(new ScanRestartTask(this, handler), 50);
        } else {
            // Cancelling first makes a discovery that is already running start over from scratch.
            this.bluetoothAdapter.cancelDiscovery();
            this.bluetoothAdapter.startDiscovery();
        }
        this.foundDevices.clear();
        if (this.deviceAdapter == null) {
            this.deviceAdapter = new DeviceListAdapter(this, this, false);
            this.deviceListView.setAdapter(this.deviceAdapter);
        } else {
            this.deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * True when some saved DeviceInfo has a non-empty address equal to the device's address; null
     * entries and empty addresses are skipped. A null device, or a null or empty saved list, gives
     * false.
     */
    boolean isSavedDevice(BluetoothDevice bluetoothDevice) {
        DeviceInfo deviceInfo;
        if (this.savedRecords != null && this.savedRecords.size() > 0 && bluetoothDevice != null) {
            Iterator<DeviceInfo> iterator = this.savedRecords.iterator();
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                deviceInfo = iterator.next();
            } while (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getAddress()) || !deviceInfo.getAddress().equals(bluetoothDevice.getAddress()));
            return true;
        }
        return false;
    }

    /**
     * Same lookup as isSavedDevice, but against bondedDevices, skipping null entries.
     */
    boolean isBondedDevice(BluetoothDevice bluetoothDevice) {
        BluetoothDevice bluetoothDevice2;
        if (this.bondedDevices != null && this.bondedDevices.size() > 0 && bluetoothDevice != null) {
            Iterator<BluetoothDevice> iterator = this.bondedDevices.iterator();
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                bluetoothDevice2 = iterator.next();
            } while (bluetoothDevice2 == null || !bluetoothDevice2.getAddress().equals(bluetoothDevice.getAddress()));
            return true;
        }
        return false;
    }

    /**
     * All four actions go to the same receiver, which onPause removes with a single unregister
     * call, so this runs again on every onResume.
     */
    private void registerDiscoveryReceivers() {
        IntentFilter intentFilter = new IntentFilter("android.bluetooth.device.action.FOUND");
        IntentFilter intentFilter2 = new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_STARTED");
        IntentFilter intentFilter3 = new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        IntentFilter intentFilter4 = new IntentFilter("android.bluetooth.device.action.ACL_CONNECTED");
        this.registerReceiver(this.discoveryReceiver, intentFilter);
        this.registerReceiver(this.discoveryReceiver, intentFilter2);
        this.registerReceiver(this.discoveryReceiver, intentFilter3);
        this.registerReceiver(this.discoveryReceiver, intentFilter4);
    }

    /**
     * Appends device_more_title to the header's existing text and makes only the appended part a
     * LinkSpan. For a header text of 10 characters, the link covers character 10 to the end. This
     * runs in onCreate, before startScan attaches the adapter.
     */
    private void addHeaderLink() {
        View view = LayoutInflater.from((Context)this).inflate(R.layout.header_select_pier, null);
        TextView textView = (TextView)view.findViewById(R.id.tv_no_device);
        String string = this.getResources().getString(R.string.device_more_title);
        SpannableString spannableString = new SpannableString((Object)textView.getText() + string);
        spannableString.setSpan((Object)new LinkSpan(this), textView.getText().length(), spannableString.length(), 33);
        textView.setText((CharSequence)spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        this.deviceListView.addHeaderView(view);
    }

    final void startRadarAnimation() {
        Animation animation = AnimationUtils.loadAnimation((Context)this, R.anim.radar_animation);
        // A linear interpolator keeps the radar turning at a constant rate instead of easing in
        // and out.
        animation.setInterpolator(new LinearInterpolator());
        this.radarImage.startAnimation(animation);
    }

    /**
     * Private and called only from onCreate, so devices paired later are not added while this
     * screen lives.
     */
    private void loadBondedDevices() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> set = bluetoothAdapter.getBondedDevices();
        if (set.size() > 0) {
            for (BluetoothDevice bluetoothDevice : set) {
                String string = bluetoothDevice.getName();
                if (string == null || !string.contains(deviceNameKeyword) && !string.contains(deviceNameKeyword)) continue;
                this.bondedDevices.add(bluetoothDevice);
            }
        }
    }

    /**
     * Connects to selectedDevice.device, so selectedDevice must be set before this call. Discovery
     * is cancelled first, and ConnectThread reports back through messageHandler.
     */
    public void connectDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothAdapter.cancelDiscovery();
        this.showDialog(this.getResources().getString(R.string.connecting) + ":" + this.selectedDevice.device.getName() + "...");
        this.connectThread = new ConnectThread(this.selectedDevice.device, this.messageHandler, false, this);
        this.connectThread.start();
    }

    /**
     * The right title icon asks for a full adapter restart through startScan(false), which is
     * still subject to the 5000 ms throttle.
     */
    public void onAction(View view) {
        switch (view.getId()) {
            case R.id.iv_right: {
                this.startScan(false);
            }
        }
    }

    /**
     * If Bluetooth is off, request code 1 asks the user to turn it on, and setup carries on
     * regardless. discoveryReceiver is built here because onResume registers it, and discovery
     * itself only starts in onResume.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.ty_select_pier_device_activity);
        this.setTitle2(R.string.select_pier);
        this.initBackButton();
        this.groupId = this.getIntent().getIntExtra("groupId", -1);
        this.deviceListView = (ListView)this.findViewById(R.id.obj_strategy_list);
        this.addHeaderLink();
        this.radarImage = (ImageView)this.findViewById(R.id.iv_scan);
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!this.bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            this.startActivityForResult(intent, 1);
        }
        this.discoveryReceiver = new DiscoveryReceiver(this);
        this.deviceListView.setOnItemClickListener(new DeviceItemClickListener(this));
        this.loadBondedDevices();
    }

    protected void onPause() {
        this.paused = true;
        if (this.bluetoothAdapter != null) {
            this.bluetoothAdapter.cancelDiscovery();
        }
        try {
            // unregisterReceiver throws when the receiver is not registered; catching that lets
            // onPause still reach super.onPause().
            this.unregisterReceiver(this.discoveryReceiver);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onPause();
    }

    /**
     * paused must be cleared before startScan, which returns early while paused; the receiver is
     * registered first so the first discovery's broadcasts are caught.
     */
    public void onResume() {
        super.onResume();
        this.registerDiscoveryReceivers();
        this.savedRecords = BleUtils.getSavedDevices((Context)this);
        this.paused = false;
        this.startScan(true);
    }
}
