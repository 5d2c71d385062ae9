/*
 * Remote-control screen with nine numbered buttons. start stores the remote info, name and title
 * in static fields and then launches the screen. onCreate sets the title, reads the "isOpen"
 * preference that decides vibration, and binds the buttons. onResume takes the current device from
 * the application callback, resolves it to a BluetoothDevice, points the telecontrol service at
 * this screen's handler and sends a query command with request type 84. Each button press sends a
 * control command with request type 71 that carries the key number 1 to 9.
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
import com.dorsario.telecontrol.model.RemoteItem;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.List;

public class PlayerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so a device resolved on an earlier visit is still used when a later address fails
	 * validation.
	 */
	private static BluetoothDevice bluetoothDevice;
	
	private int requestType;
	private String commandCode = null;

	List<RemoteItem> items = null;
	RemoteItem selectedItem = null;
	boolean connected = false;
	
	/**
	 * Overwritten in onCreate from the "isOpen" preference, so this default does not survive.
	 */
	private boolean autoDelayEnabled = true;
	private SharedPreferences preferences;
	
	// 设备
	public static DeviceInfo currentDevice;
	String name;
	static String title;
	static String deviceName;
	static RemoteInfo remoteInfo;

	/**
	 * 启动播放界面
	 */
	public static void start(Context context, String name,String title,RemoteInfo remoteInfo) {
		// These statics must be set before startActivity, because onCreate reads title to choose
		// the screen title.
		PlayerActivity.remoteInfo = remoteInfo;
		PlayerActivity.deviceName = name;
		PlayerActivity.title = title;
		context.startActivity(new Intent(context, PlayerActivity.class));
	}

	/**
	 * Receives telecontrol replies once onResume has registered it with the service.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new PlayerHandler(this);

	Handler callbackHandler = new PlayerCallbackHandler(this);

	/**
	 * 绑定按钮
	 */
	private ImageButton numberButton1;
	private ImageButton numberButton2;
	private ImageButton numberButton3;
	private ImageButton numberButton4;
	private ImageButton numberButton5;
	private ImageButton numberButton6;
	private ImageButton numberButton7;
	private ImageButton numberButton8;
	private ImageButton numberButton9;

	/**
	 * All nine buttons share this activity as their listener, and onClick turns each view id into
	 * a key number.
	 */
	private void bindButtons() {
		numberButton1 = (ImageButton) findViewById(R.id.player_number_1);
		numberButton2 = (ImageButton) findViewById(R.id.player_number_2);
		numberButton3 = (ImageButton) findViewById(R.id.player_number_3);
		numberButton5 = (ImageButton) findViewById(R.id.player_number_5);
		numberButton4 = (ImageButton) findViewById(R.id.player_number_4);
		numberButton6 = (ImageButton) findViewById(R.id.player_number_6);
		numberButton7 = (ImageButton) findViewById(R.id.player_number_7);
		numberButton9 = (ImageButton) findViewById(R.id.player_number_9);
		numberButton8 = (ImageButton) findViewById(R.id.player_number_8);

		numberButton1.setOnClickListener(this);
		numberButton2.setOnClickListener(this);
		numberButton3.setOnClickListener(this);
		numberButton5.setOnClickListener(this);
		numberButton4.setOnClickListener(this);
		numberButton6.setOnClickListener(this);
		numberButton7.setOnClickListener(this);
		numberButton9.setOnClickListener(this);
		numberButton8.setOnClickListener(this);
	}

	// 显示确认窗口
	private void showConfirmDialog() {
		// Confirming the dialog is handed to DeleteConfirmListener, which receives this activity.
		ConfirmDialog2 dialog = new ConfirmDialog2(this, false);
		dialog.setCancelable(true);
		dialog.setIconRes(R.color.hezi_dialog_header);
		dialog.setTitle(getString(R.string.activities_delete)).setDetailText("");
		dialog.setOnConfirmListener(new DeleteConfirmListener(this));
		dialog.show();
	}

	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.title_right_btn:
			showConfirmDialog();
			break;
		}
	}

	/**
	 * 发送命令
	 * 
	 * @param keyCode
	 *            按钮编号(1-9)
	 */
	private void sendCommand(int keyCode) {
		// The previous command is cleared first. If no device has been resolved yet, the method
		// returns without a toast.
		commandCode = null;
		if (bluetoothDevice == null) {
			return;
		}
		// Passes the device MAC, a fixed 24-digit string, 71 and the key number. The same 71 is
		// then given to sendCommand as the request type.
		commandCode = CommandBuilder.buildControlCommand(this,
				bluetoothDevice.getAddress(),
				("012345678912012345678912"), 71, keyCode);
		if (!TextUtils.isEmpty(commandCode)) {
			AppApplication.getInstance().getTelecontrol()
					.sendCommand(this, bluetoothDevice, commandCode, 71);
		} else {
			ToastUtil.show(PlayerActivity.this,
					getString(R.string.str_bluetooth_msg_wrong));
		}
	}

	@Override
	public void onClick(View v) {
		// The toast only informs the user, because execution continues and the press still
		// vibrates and sends.
		if (!connected) {
			ToastUtil.show(PlayerActivity.this,
					getString(R.string.activities_remote_notconnected));
			
		}
		// Vibrates for 50 ms, but only when "isOpen" was 1 at onCreate.
		if (autoDelayEnabled) {
			AcYkqActivity.vibrate2(this,50L);
		}
		// Maps each button id to its number. For example, player_number_5 calls sendCommand(5).
		switch (v.getId()) {
		case R.id.player_number_1: {
			sendCommand(1);
			break;
		}
		case R.id.player_number_2: {
			sendCommand(2);
			break;
		}
		case R.id.player_number_3: {
			sendCommand(3);
			break;
		}
		case R.id.player_number_4: {
			sendCommand(4);
			break;
		}
		case R.id.player_number_5: {
			sendCommand(5);
			break;
		}
		case R.id.player_number_6: {
			sendCommand(6);
			break;
		}
		case R.id.player_number_7: {
			sendCommand(7);
			break;
		}
		case R.id.player_number_8: {
			sendCommand(8);
			break;
		}
		case R.id.player_number_9: {
			sendCommand(9);
			break;
		}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		// TextUtils.isEmpty covers both null and "", so either falls back to the common-remote
		// title.
		if (!TextUtils.isEmpty(title)) {
			setTitle3(title);
		}else
		{
			setTitle3(getString(R.string.declare_commonRemote));
		}
		setRightText(getString(R.string.title_control));
		
		preferences=PrefsUtil.getPreferences(PlayerActivity.this);
		//初始化控制面板设置
		int k = preferences.getInt("isOpen", 0);
		// Only the value 1 turns vibration on. The default 0 and any other value turn it off.
		if (k == 1) {
			autoDelayEnabled = true;
		}else{
			autoDelayEnabled= false;
		}
		
		bindButtons();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// currentDevice is static and is replaced only when the callback holds a device, otherwise
		// the earlier one is kept.
		if (AppApplication.getInstance().getTelecontrolCallback() != null) {
			currentDevice = AppApplication.getInstance().getTelecontrolCallback();
		}
		// With an invalid address bluetoothDevice keeps its earlier value, possibly null, in which
		// case the query below is skipped.
		if (BluetoothAdapter.checkBluetoothAddress(currentDevice.getAddress())) {
			bluetoothDevice = BluetoothAdapter.getDefaultAdapter()
					.getRemoteDevice(currentDevice.getAddress());
		} else {
			ToastUtil.show(PlayerActivity.this,
					getString(R.string.str_bluetooth_msg_wrong_mac));
		}

		// The handler is registered before the query is sent so that the query's reply reaches
		// this screen.
		if (AppApplication.getInstance().getTelecontrol() == null) {
			AppApplication.getInstance().createTelecontrol();
		}
		AppApplication.getInstance().getTelecontrol()
				.setHandler(handler);

		if (bluetoothDevice == null) {
			return;
		}
		// Sends the status query with request type 84. An empty command shows an error instead of
		// sending.
		requestType = 84;
		commandCode = null;
		commandCode = CommandBuilder.buildQueryCommand(this,
				bluetoothDevice.getAddress());
		if (!TextUtils.isEmpty(commandCode)) {
			AppApplication.getInstance().getTelecontrol()
					.sendCommand(this, bluetoothDevice, commandCode, 84);
		} else {
			ToastUtil.show(PlayerActivity.this,
					getString(R.string.str_bluetooth_msg_wrong));
		}
	}

}
