/*
 * Lists nearby Bluetooth LE devices and binds the one the user taps. Scanning starts in onResume
 * only when an adapter exists and is enabled, and it stops in onPause. Each scan callback hops to
 * the UI thread, where addDevice drops repeated addresses and keeps the devices list and the
 * adapter rows in the same order, so a tapped row position picks the matching device. Binding
 * saves an A5-protocol LsDeviceInfo through BraceletPrefs and closes the host activity with
 * RESULT_OK.
 */
package com.dorsario.lock.bracelet.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.lock.bracelet.prefs.BraceletPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索并绑定手环：扫描附近的 BLE 设备，点一台即绑定（存入 BraceletPrefs）并带 RESULT_OK 返回手环页
 */
public class BraceletSearchFragment extends BaseFragment {

    /**
     * Kept parallel to the adapter's rows: index i here is the device shown in row i, and the
     * click handler relies on this.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView stateTv;
    private BluetoothAdapter bluetoothAdapter;

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Scan results can arrive after the fragment is detached; with no activity there is no
            // UI thread to post to, so the result is dropped.
            if (getActivity() == null) {
                return;
            }
            // The callback runs off the main thread; devices and adapter are only touched on the
            // UI thread, so the duplicate check and the add cannot interleave.
            getActivity().runOnUiThread(() -> addDevice(device));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        stateTv = new TextView(getContext());
        // Converts 16dp to pixels; for example, density 2.0 gives 32px of padding.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        stateTv.setPadding(pad, pad, pad, pad);
        root.addView(stateTv);
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bind(devices.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, so Bluetooth switched on while away is picked up on return.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            stateTv.setText("请先打开手机蓝牙");
            return;
        }
        stateTv.setText("正在搜索手环…");
        bluetoothAdapter.startLeScan(scanCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the scan only when the adapter is enabled, which is the only case in which
        // onResume started one.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    private void addDevice(BluetoothDevice device) {
        // Linear search by MAC address; a device advertises again and again, so without it the
        // same bracelet would be listed many times.
        for (BluetoothDevice known : devices) {
            if (known.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        devices.add(device);
        // Unnamed devices get a generic bracelet label, and the MAC on the second line tells them
        // apart.
        String name = TextUtils.isEmpty(device.getName()) ? "手环" : device.getName();
        adapter.add(name + "\n" + device.getAddress());
        stateTv.setText("点击要绑定的手环");
    }

    private void bind(BluetoothDevice device) {
        // Stops scanning before leaving, so no further callbacks reach a finishing activity.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
        LsDeviceInfo info = new LsDeviceInfo();
        info.setMacAddress(device.getAddress());
        info.setDeviceName(TextUtils.isEmpty(device.getName()) ? "手环" : device.getName());
        // The protocol is always recorded as A5, whatever device was picked.
        info.setProtocolType(ProtocolType.A5.name());
        BraceletPrefs.saveDeviceInfo(getContext(), info);
        TipUtils.show("绑定成功", getContext());
        // RESULT_OK tells the calling screen that a device is now bound.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
