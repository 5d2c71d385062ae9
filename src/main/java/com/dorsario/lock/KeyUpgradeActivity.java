/*
 * Runs a firmware upgrade for one lock. launch stores the device and file paths in static fields
 * before starting the screen, and onCreate closes the screen if they are absent. Otherwise
 * onCreate sets up the progress circle, a FirmwareUpgrader reporting to the handler, and the code
 * and data paths. The upgrade button disables itself, shows a progress dialog and starts
 * UpgradeWorker on a new thread; prepare builds the upgrade data through BleUtils and posts 8001
 * on success or 8002 on failure to the handler. onDestroy releases the BLE connection.
 */
package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsario.lock.widget.CircleBar;
import com.dorsario.lock.widget.ProgressDialogFactory;
import com.elrario.terminus.ble.BleUtils;
import com.elrario.terminus.ble.UpgradeResult;
import com.elrario.terminus.ble.FirmwareUpgrader;

import java.io.File;
import java.util.List;

/**
 * 锁固件升级界面
 * 
 */
public class KeyUpgradeActivity extends BaseActivity implements View.OnClickListener {

	FirmwareUpgrader upgrader;
	Dialog dialog;
	protected static BluetoothAdapter bluetoothAdapter;
	CircleBar circleBar;
	Button button;
	Thread thread = null;
	private String dataPath;
	private String codePath;
	List<String> fileList = null;
	List<String> extraFiles = null;
	UpgradeResult result = null;
	static BluetoothDevice bluetoothDevice;
	/**
	 * Static, so launch must run before the activity is created; onCreate reads these through
	 * resolveFiles, and a screen the system recreates without them closes.
	 */
	private static List<String> upgradeFiles;
	static String statusText = "";
	static int progress = 0;
	static int total = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new UpgradeHandler(this);

	public KeyUpgradeActivity() {
	}

	/**
	 * Does nothing when the device is null or the list is null or empty, so onCreate never
	 * receives an empty list from here.
	 */
	public static void launch(Context context, BluetoothDevice device,
			List<String> files) {
		if (device != null && files != null && files.size() > 0) {
			upgradeFiles = files;
			KeyUpgradeActivity.bluetoothDevice = device;
			context.startActivity(new Intent(context, KeyUpgradeActivity.class));
		}
	}

	final void showProgress(int resId) {
		dialog = ProgressDialogFactory.create(this, resId, true,
				new ProgressCancelListener(this));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 判断当前获取的文件是否包括CODE
	 */
	void resolveFiles() {
		// With exactly two files, the first existing file whose name contains "code" or "CODE"
		// becomes codePath and the other becomes dataPath; for example, ["a.bin", "b_code.bin"]
		// gives code b_code.bin and data a.bin. If neither name matches, or the count is not two,
		// only the first file is used as data and codePath stays unset.
		if (upgradeFiles.size() == 2) {

			File file0 = new File(upgradeFiles.get(0));
			File file1 = new File(upgradeFiles.get(1));

			// 根据名称判断
			if (file0.exists()
					&& (file0.getName().contains("code") || file0.getName()
							.contains("CODE"))) {

				codePath = upgradeFiles.get(0);
				dataPath = upgradeFiles.get(1);

			} else if (file1.exists()
					&& (file1.getName().contains("code") || file1.getName()
							.contains("CODE"))) {

				codePath = upgradeFiles.get(1);
				dataPath = upgradeFiles.get(0);

			} else {

				dataPath = upgradeFiles.get(0);

			}

		} else {
			dataPath = upgradeFiles.get(0);
		}
	}

	/**
	 * 初始化准备工作，向固件文件获取升级数据
	 */
	final void prepare() {
		// When both paths are empty, this fails at once without touching Bluetooth. Success also
		// needs a non-empty MD5 in the result.
		if (TextUtils.isEmpty(dataPath) && TextUtils.isEmpty(codePath)) {
			handler.sendEmptyMessage(8002);
		} else {
			total = 0;
			progress = 0;
			String mac = bluetoothDevice.getAddress();
			result = BleUtils.prepareUpgrade(mac, this, dataPath, codePath);
			if (result != null && !TextUtils.isEmpty(result.getMd5())) {
				handler.sendEmptyMessage(8001);
			} else {
				handler.sendEmptyMessage(8002);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upgrade_btn:
			button.setText(R.string.upgrade_writing);
			// Disabling the button keeps a second tap from starting another worker thread.
			button.setEnabled(false);
			showProgress(R.string.upgrade_waiting);
			new Thread(new UpgradeWorker(this)).start();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (bluetoothDevice == null || upgradeFiles == null) {
			finish();
			return;
		}
		setContentView(R.layout.upgrade);
		TextView titleView = (TextView) findViewById(R.id.my_title_bar_title);
		titleView.setText(R.string.lock_upgrade_title);
		findViewById(R.id.upgrade_btn).setOnClickListener(this);
		button = (Button) findViewById(R.id.upgrade_btn);

		circleBar = (CircleBar) findViewById(R.id.cb_circle);
		circleBar.setMax(4125);
		circleBar.setProgress(0, 1);
		circleBar.setOnClickListener(new CircleBarClickListener(this));

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		upgrader = new FirmwareUpgrader();
		upgrader.setHandler(handler);

		resolveFiles();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also runs when onCreate closed the screen early.
		BleUtils.releaseConnection(this);
	}

}
