/*
 * Shows a three-button remote screen that sends control commands over Bluetooth to one remote
 * device. onResume resolves the device from the application's current remote, binds this screen's
 * handler to the shared telecontrol object and sends a query command. Each click builds a control
 * command from the device address, bindCode and a button-specific pair of numbers. The pieces of
 * state that persist across instances are the static device, bindCode, titleText and remote
 * fields.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;

/***
 * 桌面遥控器
 */
public class TableYkqActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton firstButton, secondButton, thirdButton;
	/**
	 * Holds the last command string built. It is reset to null before each build, so a failed
	 * build cannot resend an old command.
	 */
	private String sendCode = null;

	boolean isConnected = false;

	int keyCode;
	/**
	 * Static, so it is shared by every instance. Every control command includes bindCode, and
	 * titleText replaces the default title when it is non-empty.
	 */
	static String bindCode;
	static String titleText;

	/**
	 * Set in onResume from the remote's address. It stays null until a valid address has been
	 * resolved.
	 */
	private static BluetoothDevice device;
	public static DeviceInfo remote;

	/**
	 * Bound to the telecontrol object in onResume, so replies to sent commands are delivered here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new TableYkqHandler(this);

	@Override
	public void onClick(View v) {
		// Each button maps to an (index, sendindex) pair. For example, the second button passes 72
		// as index and 73 as sendindex.
		switch (v.getId()) {
		case R.id.firstButton:
			sendCommand(71, 71);
			break;
		case R.id.secondButton:
			 sendCommand(72, 73); 
			break;
		case R.id.thirdButton:
			sendCommand(72, 72);
			break;
		}
	}

	/**
	 * Builds the command with sendindex as the fourth argument and index as the fifth, then sends
	 * it tagged with sendindex. An empty result or a null device shows the unsupported-key toast
	 * instead.
	 */
	private void sendCommand(int index, int sendindex) {
		System.out.println("打开id " + index);
		keyCode = 71;
		sendCode = null;
		// With no resolved device, the builder is skipped and sendCode stays null, which leads to
		// the toast branch.
		sendCode = device == null ? null : CommandBuilder.buildControlCommand(this,
				device.getAddress(), bindCode, sendindex, index);
		if (!TextUtils.isEmpty(sendCode)){
			AppApplication.getInstance().getTelecontrol().sendCommand(this, device, sendCode, sendindex);
		}
		else{
			com.elrario.remotecontrol.view.ToastUtil.show(this, getString(R.string.demo_unsupport_key));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_control_tyr);

		if (!TextUtils.isEmpty(titleText))
			setTitle3(titleText);
		else
			setTitle3(getString(R.string.bluetooth_cable_remote_function));

		setBackText(getString(R.string.demo_back));

		firstButton = (ImageButton) findViewById(R.id.firstButton);
		secondButton = (ImageButton) findViewById(R.id.secondButton);
		thirdButton = (ImageButton) findViewById(R.id.thirdButton);
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
		thirdButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// remote is replaced only when the application holds a callback; otherwise the previous
		// static value is used.
		if (AppApplication.getInstance().getTelecontrolCallback() != null)
			remote = AppApplication.getInstance().getTelecontrolCallback();
		// The address format is checked first, because getRemoteDevice throws
		// IllegalArgumentException on an invalid address.
		if (BluetoothAdapter.checkBluetoothAddress(remote.getAddress()))
			device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
					remote.getAddress());
		else {
			com.elrario.remotecontrol.view.ToastUtil.show(this, getString(R.string.unknow_remote));
		}

		// The telecontrol object is created lazily, so setHandler below always has an instance to
		// act on.
		if (AppApplication.getInstance().getTelecontrol() == null)
			AppApplication.getInstance().createTelecontrol();
		AppApplication.getInstance().getTelecontrol().setHandler(handler);
		// Without a device there is nothing to query, so the query command is skipped.
		if (device == null)
			return;
		// initial command sent to the device once the handler is bound
		keyCode = 84;
		sendCode = null;
		// The query command needs only the device address, not bindCode. It is sent tagged with
		// 84.
		sendCode = CommandBuilder.buildQueryCommand(this, device.getAddress());
		if (!TextUtils.isEmpty(sendCode))
			AppApplication.getInstance().getTelecontrol().sendCommand(this, device, sendCode, 84);
		else
			com.elrario.remotecontrol.view.ToastUtil.show(this, getString(R.string.demo_unsupport_key));
	}

}
