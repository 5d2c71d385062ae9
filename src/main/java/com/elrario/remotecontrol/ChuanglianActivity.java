/*
 * Curtain control screen with three direction buttons and a toggle that swaps which way the left
 * and right buttons drive. start stores the remote, a default code and the name in static fields;
 * onCreate finishes at once when there is no remote, and otherwise reads the saved direction flag
 * and the remote code. onResume resolves the Bluetooth device, routes telecontrol replies to
 * responseHandler and sends a query. Button presses send control commands only while connected is
 * true, and the toggle saves its flag through BoxRepository.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ConfirmDialog2;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.view.ToastUtil;

public class ChuanglianActivity extends BaseActivity implements View.OnClickListener {
	static String deviceName;
	public static DeviceInfo currentRemote;
	static String defaultCode;
	static RemoteInfo remoteInfo;
	private String commandCode = null;
	boolean connected = false;
	private String remoteCode;
	private ImageButton toggleButton;
	private SharedPreferences prefs;
	String deviceLabel;
	/**
	 * Direction flag, "0" or "1". onCreate reads it from remoteInfo, and sendState writes it back.
	 */
	private String stateFlag = "0";
	private boolean soundEnabled = true;
	ImageButton leftButton, rightButton, stopButton;
	int pendingCommand;
	/**
	 * Static, so a device resolved by one instance is still used by later ones if onResume returns
	 * early.
	 */
	private static BluetoothDevice remoteDevice;

	/**
	 * Created in onCreate; sendState needs it.
	 */
	BoxRepository commander = null;

	@SuppressLint("HandlerLeak")
	private Handler responseHandler = new ChuanglianResponseHandler(this);

	Handler statusHandler = new ChuanglianStatusHandler(this);

	public static void start(Context context, String id, String name, RemoteInfo remote) {
		remoteInfo = remote;
		defaultCode = id;
		deviceName = name;
		context.startActivity(new Intent(context, ChuanglianActivity.class));
	}

	/**
	 * The flag is set on remoteInfo before the database update, so the in-memory remote keeps it
	 * even when the update changes no row. The update is keyed by the remote's key number and its
	 * control id as a string, and onClick compares the returned count with zero.
	 */
	private long sendState(String flag) {
		remoteInfo.setState(flag);
		long update = commander.update(remoteInfo, remoteInfo.getKeyNo(),
				new StringBuilder(String.valueOf(remoteInfo.getControlId())).toString());
		System.out.println("修改状态" + update);
		return update;
	}

	private void showConfirmDialog() {
		ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, false);
		confirmDialog.setCancelable(true);
		confirmDialog.setDetailText(deviceName);
		confirmDialog.setIconRes(R.color.hezi_dialog_header);
		confirmDialog.setConfirmText(getString(R.string.confirm_ok)).setMessage("");
		confirmDialog.setOnConfirmListener(new ChuanglianConfirmListener(this));
		confirmDialog.show();
	}

	/**
	 * The three command methods differ only in the control value (0x47, 0x48 or 0x49), always with
	 * 0x63 as the last builder argument. They need remoteDevice, which onResume sets.
	 */
	private void sendOpenCommand() {
		pendingCommand = 0x47;
		commandCode = null;
		commandCode = CommandBuilder.buildControlCommand(this, remoteDevice.getAddress(),remoteCode,pendingCommand, 0x63);
		if (!TextUtils.isEmpty(commandCode)) {
			AppApplication.getInstance().getTelecontrol().sendCommand(this, remoteDevice, this.commandCode,pendingCommand);
		} else {
			ToastUtil.show(this, getString(R.string.check_bluetooth_connected));
		}
	}

	private void sendCloseCommand() {
		pendingCommand = 0x48;
		commandCode = null;
		commandCode = CommandBuilder.buildControlCommand(this, remoteDevice.getAddress(),remoteCode,pendingCommand, 0x63);
		if (!TextUtils.isEmpty(commandCode)) {
			AppApplication.getInstance().getTelecontrol().sendCommand(this, remoteDevice, this.commandCode,pendingCommand);
		} else {
			ToastUtil.show(this, getString(R.string.check_bluetooth_connected));
		}
	}

	private void sendStopCommand() {
		pendingCommand = 0x49;
		commandCode = null;
		commandCode = CommandBuilder.buildControlCommand(this, remoteDevice.getAddress(),remoteCode,pendingCommand, 0x63);
		if (!TextUtils.isEmpty(commandCode)) {
			AppApplication.getInstance().getTelecontrol().sendCommand(this, remoteDevice, this.commandCode,pendingCommand);
		} else {
			ToastUtil.show(this, getString(R.string.check_bluetooth_connected));
		}
	}

	public void onAction(View view) {
		switch (view.getId()) {
			case R.id.btn_device_set:
				showConfirmDialog();
				break;
		}
	}

	/**
	 * With stateFlag "0", left sends 0x47 and right sends 0x48. After toggling to "1", left sends
	 * 0x48 and right sends 0x47, while stop always sends 0x49. Each direction press posts its own
	 * task to run 200 ms later. Vibration follows the same "isOpen" preference as ChaZhuoActivity.
	 */
	@Override
	public void onClick(View v) {
		if (!connected) {
			ToastUtil.show(this, getString(R.string.box_not_connected));
			return;
		}
		if (soundEnabled) {
			ChaZhuoActivity.vibrate3(ChuanglianActivity.this, 50);
		}

		switch (v.getId()) {
			// 开关
			case R.id.toggle_btn:
				// stateFlag changes only when saving succeeds, so the screen state follows the
				// stored state.
				if ("0".equals(stateFlag)) {// 开
					// 保存状态
					if (sendState("1") > 0) {
						stateFlag = "1";
						toggleButton.setBackgroundResource(R.drawable.toggle_open);
					}
				} else {// 关
					if (sendState("0") > 0) {
						stateFlag = "0";
						toggleButton.setBackgroundResource(R.drawable.toggle_close);
					}
				}

				break;
			
			case R.id.btn_left: {
				new Handler().postDelayed(new ChuanglianLeftDelayTask(this), 200);

				if ("1".equals(stateFlag)) {
					sendCloseCommand();
				} else {
					sendOpenCommand();
				}
				break;
			}
				

			case R.id.btn_stop: {
				new Handler().postDelayed(new ChuanglianStopDelayTask(this), 200);				
				sendStopCommand();
				break;
			}

			case R.id.btn_right: {
				new Handler().postDelayed(new ChuanglianRightDelayTask(this), 200);

				if ("1".equals(stateFlag)) {
					sendOpenCommand();
				} else {
					sendCloseCommand();
				}
				break;
			}
			
	
		}
	}

	/**
	 * Without a remote from start there is nothing to control, so the screen closes before any
	 * layout is set. A null saved state counts as "0". The remote code falls back to the id passed
	 * to start when the remote has none.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (remoteInfo == null) {
			finish();
			return;
		}
		setContentView(R.layout.remote_chuanglian_movable);
		if (!TextUtils.isEmpty(deviceName)) {
			setTitle3(deviceName);
		} else {
			setTitle3(getString(R.string.curtain));
		}
		setRightText(getString(R.string.set_my_device));
		commander = new BoxRepository(this);
		prefs = PrefsUtil.getPreferences(this);
		int isOpen = prefs.getInt("isOpen", 0);
		if (isOpen == 1) {
			soundEnabled = true;
		} else {
			soundEnabled = false;
		}
		leftButton = (ImageButton) findViewById(R.id.btn_left);
		rightButton = (ImageButton) findViewById(R.id.btn_right);
		stopButton = (ImageButton) findViewById(R.id.btn_stop);
		toggleButton = (ImageButton) findViewById(R.id.toggle_btn);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		toggleButton.setOnClickListener(this);

		if (remoteInfo != null) {
			remoteCode = remoteInfo.getRemoteCode();
			stateFlag = remoteInfo.getState() != null ? remoteInfo.getState() : "0";
			if ("1".equals(stateFlag)) {// 开
				toggleButton
						.setBackgroundResource(R.drawable.toggle_open);
			} else {
				toggleButton
						.setBackgroundResource(R.drawable.toggle_close);
			}
		}

		if (TextUtils.isEmpty(remoteCode)) {
			remoteCode = defaultCode;
		}

	}

	/**
	 * Unlike ChaZhuoActivity, a missing device is reported as an invalid address. The query is
	 * built from remoteDevice's address, which is the address just checked.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (AppApplication.getInstance().getTelecontrolCallback() != null) {
			currentRemote = AppApplication.getInstance().getTelecontrolCallback();
		}
		// currentRemote is static; if no device was ever set it is null here.
		if (currentRemote == null || !BluetoothAdapter.checkBluetoothAddress(currentRemote.getAddress())) {// 检测蓝牙地址是否有效
			ToastUtil.show(this, getString(R.string.bluetooth_address_invalid));
			return;
		} else {
			remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(currentRemote.getAddress());
		}
		// 连接蓝牙模块
		if (AppApplication.getInstance().getTelecontrol() == null) {
			AppApplication.getInstance().createTelecontrol();
		}
		AppApplication.getInstance().getTelecontrol().setHandler(responseHandler);
		pendingCommand = 0x54;
		commandCode = null;
		commandCode = CommandBuilder.buildQueryCommand(this, remoteDevice.getAddress());
		if (!TextUtils.isEmpty(commandCode)) {
			AppApplication.getInstance().getTelecontrol().sendCommand(this, remoteDevice, this.commandCode,pendingCommand);
		} else {
			ToastUtil.show(this, getString(R.string.check_bluetooth_connected));
		}
	}

}
