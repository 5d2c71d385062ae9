/*
 * Scans for nearby Bluetooth devices, lists them and sends enable, disable or password commands to
 * the connected one, and calls the server to look up housing records for scanned MACs or to cancel
 * a binding. onResume registers scanReceiver for device-found, discovery-start, discovery-finish
 * and ACL-connected broadcasts, clears the list and restarts discovery. onPause and onStop cancel
 * discovery again. addScannedDevice adds each new address once, with its absolute RSSI as the sort
 * order, and signals uiHandler. On the loader side, onLoadStart sends the quoted MAC list to the
 * server when logged in, and onLoadComplete passes the device list to refreshHandler. The static
 * connectState and retryCount are shared by every instance and are reset before each command.
 */
package com.dorsario.lock;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.dorsario.lock.dialog.ChoiceDialog;
import com.dorsario.lock.dialog.ConfirmDialog2;
import com.dorsario.lock.bean.GZFInfo;
import com.dorsario.lock.net.api.GzfLoadListener;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.lock.widget.ProgressDialogFactory;
import com.elrario.terminus.ble.BleCommandSender;
import com.elrario.terminus.ble.BleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GZFListActivity extends BaseActivity implements
		GzfLoadListener {
	BluetoothAdapter bluetoothAdapter = null;
	ListView listView;
	DeviceListAdapter deviceAdapter;
	List<GZFInfo> devices = new ArrayList<GZFInfo>();
	private long lastScanTime;
	ImageView refreshIcon;
	SharedPreferences prefs;
	ChoiceDialog menuDialog;
	Dialog progressDialog;
	BluetoothDevice connectedDevice;
	static final CharSequence bleTag = "TSL";

	/**
	 * Wraps each element in single quotes, separated by commas, inside brackets. {"A","B"} gives
	 * "['A','B']" and an empty array gives "[]".
	 */
	String joinQuoted(String[] stringArray) {
		String result = "[";
		for (int i = 0; i < stringArray.length; i++) {
			if (i == stringArray.length - 1) {
				result += "'" + stringArray[i] + "'";
				break;
			}
			result += "'" + stringArray[i] + "',";
		}
		result += "]";
		return result;
	}

	public static int scanState = 0;
	static int connectState = 0;
	static int retryCount = 1;

	/**
	 * Command 14 uses the first command builder and 13 the second. Any other value builds a
	 * command from the password stored under "pwd", defaulting to "".
	 */
	void sendCommand(int cmd, String mac) {
		String mcmd;
		if (cmd == 14) {
			mcmd = BleUtils.buildFirstCommand(GZFListActivity.this, mac);
		} else if (cmd == 13) {
			mcmd = BleUtils.buildSecondCommand(GZFListActivity.this, mac);
		} else {
			mcmd = BleUtils.buildCommandWithPassword(GZFListActivity.this,
					mac, prefs.getString("pwd", ""));
		}
		connectDevice(mcmd, cmd);
	}

	Message message;

	String[] menuItems = new String[] { "禁用", "启用", "修改密码", "取消关联" };
	/**
	 * Starts null, so it must be assigned before onLoadStart runs, because joinQuoted reads its
	 * length.
	 */
	String[] macList = null;

	Handler refreshHandler = new RefreshHandler(this);

	int retryTimes = 0;
	private BroadcastReceiver scanReceiver;

	Handler uiHandler = new UiHandler(this);

	/**
	 * With cancel false, it marks a fresh scan, disables the adapter and posts ScanDelayRunnable
	 * after 50 ms through a ScanHandler that holds a new ScanTask. With cancel true, it restarts
	 * discovery and spins the refresh icon.
	 */
	void startScan(boolean cancel) {
		if (!cancel) {
			firstRun = true;
			scanning = true;
			bluetoothAdapter.disable();
			ScanTask scanTask = new ScanTask(this);
			Handler uiHandlerTemp = new ScanHandler(this, scanTask);
			uiHandlerTemp.postDelayed(new ScanDelayRunnable(this, uiHandlerTemp), 50);
		} else {
			bluetoothAdapter.cancelDiscovery();
			bluetoothAdapter.startDiscovery();
			startRefreshAnim();
		}
	}

	/**
	 * An empty command only shows a toast. Otherwise it resets the shared retry state, records
	 * commandType, and shows progress text that matches the sendCommand mapping: 13 enabling, 14
	 * disabling, anything else updating the password.
	 */
	private void connectDevice(final String mcmd, final int cmd) {
		if (TextUtils.isEmpty(mcmd)) {
			Toast.makeText(GZFListActivity.this,
					AppApplication.getInstance2().getString(R.string.gzf_command_empty),
					Toast.LENGTH_LONG).show();
		} else {
			connectState = 0;
			retryCount = 0;
			commandType = cmd;
			switch (commandType) {
			case 13:
				showProgress(AppApplication.getInstance2().getString(R.string.gzf_enabling));
				break;
			case 14:
				showProgress(AppApplication.getInstance2().getString(R.string.gzf_disabling));
				break;
			default:
				showProgress(AppApplication.getInstance2().getString(R.string.gzf_updating_pwd));
				break;
			}
			// The command is sent only over connectedDevice. When it is null, the progress dialog
			// just opened is dismissed and a not-connected toast follows.
			if (connectedDevice != null) {
				BleCommandSender.send(GZFListActivity.this,
						connectedDevice, mcmd, cmd, uiHandler);
			} else {
				progressDialog.dismiss();
				Toast.makeText(this,
						AppApplication.getInstance2().getString(R.string.gzf_not_connected),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The same keys go into both the map and RequestParams, and ParamsBuilder receives both, so a
	 * key added to one must be added to the other.
	 */
	private void fetchPublicHousing(String mac, final boolean toast) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("macaddresslist", mac);
		// The village id comes from the "xiaoquId" preference and is "" if never stored.
		params.put("villageid", prefs.getString("xiaoquId", ""));
		RequestParams httpParams = new RequestParams();
		httpParams.addBodyParameter("macaddresslist", mac);
		httpParams.addBodyParameter("villageid", prefs.getString("xiaoquId", ""));
		// ParamsBuilder returns the RequestParams that is actually posted, replacing the one built
		// above.
		httpParams = ParamsBuilder.build(this, params, httpParams);

		HttpClient client = new HttpClient(this, false);
		// The toast flag is passed through to PublicHousingCallback, and onLoadStart calls this
		// with false.
		client.post("https://api.lockservice.example/PublicHousing/FindListBy", httpParams,
				new PublicHousingCallback(this, toast));
	}

	String pendingSn = "";
	/**
	 * Reset to true by startScan(false).
	 */
	boolean firstRun = true;
	boolean scanning = true;
	GZFInfo selectedInfo;
	int commandType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gzf_list);
		setTitle3(AppApplication.getInstance2().getString(R.string.gzf_title));
		showProgress();
		hideBackButton();
		listView = (ListView) findViewById(R.id.lv_devices);
		refreshIcon = (ImageView) findViewById(R.id.btn_refresh);
		prefs = PrefsUtil.getPreferences(this);
		menuDialog = new ChoiceDialog(this);
		menuDialog.setItems(menuItems);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		listView.setOnItemClickListener(new DeviceItemClickListener(this));
		scanReceiver = new ScanReceiver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
		}

		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so this catch keeps onPause from failing in that case.
			unregisterReceiver(scanReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 蓝牙广播接受器
		IntentFilter scanFilter = new IntentFilter(
				BluetoothDevice.ACTION_FOUND);
		IntentFilter finishedFilter = new IntentFilter(
				"android.bluetooth.adapter.action.DISCOVERY_STARTED");
		IntentFilter cancelFilter = new IntentFilter(
				"android.bluetooth.adapter.action.DISCOVERY_FINISHED");
		IntentFilter connectFilter = new IntentFilter(
				BluetoothDevice.ACTION_ACL_CONNECTED);
		// One receiver is registered under four separate filters, and the single
		// unregisterReceiver calls in onPause and onAction remove all of them.
		registerReceiver(scanReceiver, scanFilter);
		registerReceiver(scanReceiver, finishedFilter);
		registerReceiver(scanReceiver, cancelFilter);
		registerReceiver(scanReceiver, connectFilter);
		// Each resume starts from an empty list and a null adapter, so the next use builds a new
		// adapter.
		if (devices.size() > 0) {
			devices.clear();
		}
		if (deviceAdapter != null) {
			deviceAdapter = null;
		}
		this.startScan(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		bluetoothAdapter.cancelDiscovery();
		if (deviceAdapter != null) {
			// The adapter is released here but kept as a field. onResume then nulls it so it is
			// not reused.
			deviceAdapter.release();
		}
	}

	void addScannedDevice(BluetoothDevice device, Intent intent) {
		boolean newItem = true;
		for (int i = 0; i < devices.size(); i++) {
			// Devices are matched by Bluetooth address, so the same device seen again is ignored
			// along with its newer RSSI.
			if (devices.get(i).getDevice().getAddress()
					.equals(device.getAddress())) {
				newItem = false;
				break;
			}
		}
		if (newItem) {
			// RSSI arrives as a negative dBm short. Taking the absolute value, -60 becomes 60, so
			// a smaller order means a stronger signal.
			int rssi = intent.getExtras().getShort(
					BluetoothDevice.EXTRA_RSSI);
			rssi = Math.abs(rssi);
			GZFInfo info = new GZFInfo();
			info.setDevice(device);
			info.setBindName(AppApplication.getInstance2().getString(R.string.gzf_unbound));
			info.setOrder(rssi);
			info.setIsEnable(true);
			info.setMacAddress(device.getAddress());
			devices.add(info);
			// What 1 means is handled in UiHandler. The message is sent only when the list
			// actually grew.
			uiHandler.sendEmptyMessage(1);
		}

	}

	private void showProgress(String msg) {
		// The dialog is kept in progressDialog so connectDevice can dismiss it. Cancelling it runs
		// ProgressCancelListener.
		progressDialog = ProgressDialogFactory.create(this, msg,
				true, new ProgressCancelListener(this));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			// Refresh taps within 3000 ms of the last accepted one are ignored. For example, a tap
			// 2500 ms later does nothing.
			if (System.currentTimeMillis() - lastScanTime >= 3000) {
				lastScanTime = System.currentTimeMillis();
				unregisterReceiver(scanReceiver);
				IntentFilter scanFilter = new IntentFilter(
						BluetoothDevice.ACTION_FOUND);
				IntentFilter finishedFilter = new IntentFilter(
						"android.bluetooth.adapter.action.DISCOVERY_STARTED");
				IntentFilter cancelFilter = new IntentFilter(
						"android.bluetooth.adapter.action.DISCOVERY_FINISHED");
				IntentFilter connectFilter = new IntentFilter(
						BluetoothDevice.ACTION_ACL_CONNECTED);
				registerReceiver(scanReceiver, scanFilter);
				registerReceiver(scanReceiver, finishedFilter);
				registerReceiver(scanReceiver, cancelFilter);
				registerReceiver(scanReceiver, connectFilter);
				// The list is cleared and rebound only if it had entries. With an empty list only
				// discovery restarts.
				if (devices.size() > 0) {
					devices.clear();
					if (deviceAdapter == null) {
						deviceAdapter = new DeviceListAdapter(this);
					} else {
						deviceAdapter.notifyDataSetChanged();
					}
					listView.setAdapter(deviceAdapter);
				}
				startScan(true);
			}
			break;
		}
	}

	final void startRefreshAnim() {
		// 加载动画
		Animation rotateAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate_wait);
		// 使用ImageView显示动画
		LinearInterpolator interpolator = new LinearInterpolator();
		rotateAnim.setInterpolator(interpolator);
		refreshIcon.startAnimation(rotateAnim);
	}

	final void showOptionsDialog() {
		ConfirmDialog2 dialog = new ConfirmDialog2(this, true);
		dialog.setCancelable(true);
		dialog.setTitle(AppApplication.getInstance2().getString(R.string.gzf_unbind_title))
				.setMessage(
						AppApplication.getInstance2().getString(R.string.gzf_unbind_confirm));
		dialog.setOnConfirmListener(new UnbindConfirmListener(this));
		dialog.show();
	}

	/**
	 * Keeps the map and RequestParams holding the same three keys, as in fetchPublicHousing.
	 */
	public void cancelBinding(final GZFInfo info) {
		// The user id comes from the stored GZF user info, and the callback receives the same
		// GZFInfo so the result can act on that entry.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("villageid", info.getVillageId());
		params.put("houseid", info.getHouseId());
		params.put("userid", AppApplication.getInstance2().getGzfUserInfo()
				.getId());
		RequestParams httpParams = new RequestParams();
		httpParams.addBodyParameter("villageid", info.getVillageId());
		httpParams.addBodyParameter("houseid", info.getHouseId());
		httpParams.addBodyParameter("userid", AppApplication.getInstance2().getGzfUserInfo()
				.getId());
		httpParams = ParamsBuilder.build(this, params, httpParams);
		HttpClient client = new HttpClient(this, false);
		client.post("https://api.lockservice.example/PublicHousing/Cancel", httpParams,
				new CancelBindingCallback(this, info));
	}

	@Override
	public void onLoadStart() {
		// The server lookup runs only when the "isLogin" preference is true, and then it covers
		// every MAC in macList.
		if (prefs.getBoolean("isLogin", false)) {
			String macList = joinQuoted(this.macList);
			fetchPublicHousing(macList, false);
		}
	}

	@Override
	public void onLoadComplete() {
		// A fresh message carries the live devices list itself as its obj.
		message = refreshHandler.obtainMessage();
		message.obj = devices;
		refreshHandler.sendMessage(message);
	}
}
