/*
 * Shows the locks saved on this device as a list, with a status line for Bluetooth and scanning.
 * refresh reads the saved devices, turns them into keys and publishes both lists through
 * KeyListActivity's static fields, which the inner adapter reads back. The scan and Bluetooth
 * callbacks only change two flags and redraw the status line. A tap opens the lock's function
 * screen for the key's MAC.
 */
package com.dorsario.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.bean.MyKeyBean;
import com.elrario.terminus.ble.BleUtils;
import com.elrario.terminus.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙锁钥匙页：本机保存的门锁钥匙（名称、MAC、启用状态），并提示蓝牙是否打开、是否正在搜索。
 */
public class LockFragment extends Fragment {

	private ListView listView;
	private TextView emptyView;
	private TextView stateView;
	private KeyAdapter adapter;
	/**
	 * Status flags; in showState, Bluetooth being off outranks scanning.
	 */
	private boolean scanning = false;
	private boolean bluetoothOn = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lock_key, container, false);
		listView = (ListView) view.findViewById(R.id.lock_key_list);
		emptyView = (TextView) view.findViewById(R.id.lock_key_empty);
		stateView = (TextView) view.findViewById(R.id.lock_key_state);
		adapter = new KeyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// 管理这把钥匙：别名、分组、密码、记录、用户……
				MyKeyBean key = adapter.getItem(position);
				// The key's MAC is what locates the remote Bluetooth device.
				BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(key.getMac());
				TerminusDemoFunctionList.start(getActivity(), device, key.getTerminusKey(), key);
			}
		});
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		// The fragment starts from the adapter's current state; a device without Bluetooth counts
		// as off.
		bluetoothOn = bluetooth != null && bluetooth.isEnabled();
		refresh();
		return view;
	}

	/**
	 * 重新读取本机保存的锁
	 */
	public void refresh() {
		// Before attach or after detach there is no context to read the saved devices from, so
		// nothing changes.
		if (getActivity() == null) {
			return;
		}
		List<DeviceInfo> devices = BleUtils.getDeviceList(getActivity());
		KeyListActivity.deviceInfos = devices;
		List<MyKeyBean> keys = new ArrayList<MyKeyBean>();
		for (DeviceInfo device : devices) {
			MyKeyBean key = new MyKeyBean(device);
			// The MAC also serves as the key's id.
			key.setId(device.getMac());
			// 钥匙的类型：锁的类别（门禁为5、6、9）
			key.setType(Integer.parseInt(device.getKeyType()));
			key.setAlias(device.getName());
			keys.add(key);
		}
		KeyListActivity.myKeys = keys;
		// The adapter is null if this runs before onCreateView; the static lists are still updated
		// for the activity.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(keys.isEmpty() ? View.VISIBLE : View.GONE);
		}
		showState();
	}

	/**
	 * 钥匙有变化时刷新
	 */
	public void onKeysChanged() {
		refresh();
	}

	/**
	 * 搜索结束（stopScan 为 true）或开始
	 */
	public void onScanStateChanged(boolean stopScan) {
		scanning = !stopScan;
		showState();
	}

	/**
	 * 蓝牙打开或关闭
	 */
	public void onBluetoothStateChanged(boolean on) {
		bluetoothOn = on;
		// Turning Bluetooth off ends any scan, so when Bluetooth comes back on the status line
		// does not show a stale scan.
		if (!on) {
			scanning = false;
		}
		showState();
	}

	private void showState() {
		// The status line exists only after onCreateView; earlier calls just keep the flags.
		if (stateView == null) {
			return;
		}
		if (!bluetoothOn) {
			stateView.setText(R.string.lock_bluetooth_off);
			stateView.setVisibility(View.VISIBLE);
		} else if (scanning) {
			stateView.setText(R.string.lock_scanning);
			stateView.setVisibility(View.VISIBLE);
		} else {
			stateView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads KeyListActivity.myKeys on every call rather than a copy, so its rows follow the latest
	 * refresh from any source.
	 */
	class KeyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return KeyListActivity.myKeys.size();
		}

		@Override
		public MyKeyBean getItem(int position) {
			return KeyListActivity.myKeys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_gzf_device, parent, false);
			}
			MyKeyBean key = getItem(position);
			// The saved device supplies the id for the bound-name column, and only a state of "01"
			// reads as enabled.
			DeviceInfo device = key.getTerminusKey();
			((TextView) convertView.findViewById(R.id.gzf_device_name)).setText(key.getAlias());
			((TextView) convertView.findViewById(R.id.gzf_device_mac)).setText(key.getMac());
			((TextView) convertView.findViewById(R.id.gzf_bind_name)).setText(device.getId());
			((TextView) convertView.findViewById(R.id.gzf_state)).setText("01".equals(device
					.getState()) ? R.string.gzf_state_enabled : R.string.gzf_state_disabled);
			return convertView;
		}
	}
}
