/*
 * Screen for a saved remote: tapping left or right sends the stored code for that side. onCreate
 * reads the remote name and the vibration setting. initViews takes the shared DeviceInfo and loads
 * the matching RemoteInfo rows by device address and name. onResume binds the handler and sends
 * the query (request code 84). Clicks only show a toast until ready is true; after that they
 * optionally vibrate for 50 ms and send the code from the first loaded row. The exit action opens
 * a ConfirmDialog2 handled by YkqDialogListener.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ConfirmDialog2;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 遥控器页面
 * 
 */
public class AcYkqActivity extends BaseActivity implements OnClickListener {

	private ImageButton btnLeft, btnRight;
	private Button btnTest;

	public static DeviceInfo connector;
	/** 蓝牙设备信息 */
	public static BluetoothDevice remoteDevice;

	/** 发送给设备的指令 */
	private String command = null;

	private SharedPreferences prefs;

	int requestCode;
	public Map<Integer, String> keyNames = new HashMap<Integer, String>();

	String remoteName;
	String ykqName;
	private Map<Integer, View> buttonMap = null;
	boolean ready = false;
	/**
	 * Overwritten in onCreate from the "isOpen" preference.
	 */
	private boolean vibrateEnabled = true;
	/**
	 * Loaded only when ykqName is non-empty. Clicks read the entry at index 0.
	 */
	List<RemoteInfo> keyList;

	@SuppressLint("HandlerLeak")
	private Handler handler = new YkqHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ykq);

		ykqName = getIntent().getStringExtra("ykq_name");
		setRightText(getString(R.string.add_new_key));

		if (TextUtils.isEmpty(ykqName)) {
			setTitle3(getString(R.string.X_year_X_month));
		} else {
			setTitle3(ykqName);
		}

		prefs = PrefsUtil.getPreferences(this);
		// Only the stored value 1 enables vibration; the default 0, or any other value, disables
		// it.
		int shake_state = prefs.getInt("isOpen", 0);
		vibrateEnabled = shake_state == 1 ? true : false;
		initViews();
	}

	/**
	 * 初始化命令信号发射的view
	 */
	private void initViews() {

		// connector is read here as well because the database lookup below needs its address
		// before onResume runs.
		if (AppApplication.getInstance().getTelecontrolCallback() != null) {
			connector = AppApplication.getInstance().getTelecontrolCallback();
		}


		View view = findViewById(R.id.button_panel2);
		btnLeft = (ImageButton) view.findViewById(R.id.button);
		btnLeft.setOnClickListener(this);

		btnRight = (ImageButton) view.findViewById(R.id.button_right);
		btnRight.setOnClickListener(this);

		btnTest = (Button) view.findViewById(R.id.submit);
		btnTest.setOnClickListener(this);
		// This screen has no submit step, so the shared panel's submit button is hidden.
		btnTest.setVisibility(View.GONE);

		buttonMap = new HashMap<Integer, View>();
		buttonMap.put(1, btnLeft);
		buttonMap.put(2, btnRight);

		// 取遥控器按键
		BoxRepository dbOpenHelper = new BoxRepository(this);

		// With an empty name no query runs and keyList stays null.
		if (!TextUtils.isEmpty(ykqName)) {
			keyList = dbOpenHelper.findRemotes(connector.getAddress(), ykqName);
		}

		
	}

	/**
	 * 控制手机震动
	 * 
	 * @param activity
	 * @param milliSeconds
	 *            震动时长
	 */
	public static void vibrate2(Activity activity, long milliSeconds) {
		
		// Gets the system vibrator service and passes milliSeconds straight through.
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliSeconds);
		
	
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (AppApplication.getInstance().getTelecontrolCallback() != null) {
			connector = AppApplication.getInstance().getTelecontrolCallback();
		}
		
		if (BluetoothAdapter.checkBluetoothAddress(connector.getAddress())) {
			remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(connector.getAddress());
		} else {
			ToastUtil.show(this, getString(R.string.invalid_bt_address));
			return;
		}

		if (AppApplication.getInstance().getTelecontrol() == null) {
			AppApplication.getInstance().createTelecontrol();
		}

		AppApplication.getInstance().getTelecontrol().setHandler(handler);

		requestCode = 84;
		command = null;
		command = CommandBuilder.buildQueryCommand(this, remoteDevice.getAddress());
		if (!TextUtils.isEmpty(command)) {
			AppApplication.getInstance().getTelecontrol().sendCommand(this, remoteDevice, command, 84);
		} else {
			ToastUtil.show(this, getString(R.string.invalid_params));
		}

	}

	@Override
	public void onClick(View v) {
		// The ready check guards every button, so vibration and sending happen only once ready is
		// true.
		if (!ready) {
			ToastUtil.show(this, getString(R.string.not_learned));
		} else {
			if (vibrateEnabled) {
				vibrate2(this, 50);
			}
			switch (v.getId()) {
			case R.id.button:
				// Both sides use the same first row: left sends getLeftCode and right sends
				// getRightCode.
				sendCommand(keyList.get(0).getLeftCode());
				break;

			case R.id.button_right:
				sendCommand(keyList.get(0).getRightCode());
				break;

			case R.id.action:
				TextUtils.isEmpty(ykqName);
				break;

			}
		}
	}

	/**
	 * 根据命令名称，发射红外信号
	 * 
	 * @param code
	 */
	private void sendCommand(String code) {
		// Set before the empty check, so it is 10 even when only a toast is shown.
		requestCode = 10;
		if (TextUtils.isEmpty(code)) {
			ToastUtil.show(this, getString(R.string.select_key));
		} else {
			command = null;
			command = CommandBuilder.buildSendCommand(this, remoteDevice.getAddress(), 10, code);
			if (AppApplication.getInstance().getTelecontrol() == null) {
				AppApplication.getInstance().createTelecontrol();
			}

			AppApplication.getInstance().getTelecontrol().setHandler(handler);
			if (!TextUtils.isEmpty(command)) {
				AppApplication.getInstance().getTelecontrol().sendCommand(this, remoteDevice, command, 10);
			} else {
				ToastUtil.show(this, getString(R.string.invalid_params));
			}
		}
	}

	/**
	 * Handles only R.id.action, which opens the exit confirmation.
	 */
	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.action:
			showConfirmDialog();
			break;
		}
	}

	/**
	 * 退出提示框
	 */
	private void showConfirmDialog() {
		ConfirmDialog2 dialog = new ConfirmDialog2(this, false);
		// Cancelable, so the dialog can be dismissed without either choice.
		dialog.setCancelable(true);
		dialog.setTitle(getString(R.string.exit_confirm)).setDetailText("");
		dialog.setOnConfirmListener(new YkqDialogListener(this));
		dialog.show();
	}

	Handler secondHandler = new YkqSecondHandler(this);

}
