/*
 * Screen for trying the two learned keys before the remote is kept. On resume it runs the same
 * query handshake as the study screen (request code 84). Each key tap looks up that slot's code in
 * AcStudyActivity.studyNames and sends it with request code 10. Submit opens a ConfirmDialog whose
 * TestDialogListener receives this activity. The screen registers itself in
 * AddYkqActivity.openActivities.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ConfirmDialog;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/*
 * 遥控器测试页面，退出可保存获取放弃遥控器
 * 
 */
public class AcTestActivity extends BaseActivity implements OnClickListener {
	private ImageButton btnLeft, btnRight;
	private Button btnTest;

	public static DeviceInfo connector;
	/** 蓝牙设备信息 */
	public static BluetoothDevice remoteDevice;

	// 数据仓库
	BoxRepository dbHelper;
	/** 发送给设备的指令 */
	private String command = null;

	RemoteInfo keyInfo;
	SharedPreferences prefs;
	int requestCode;
	public Map<Integer, String> keyNames = new HashMap<Integer, String>();
	/** 要保存的遥控器名字 */
	String name;
	private Map<Integer, View> buttonMap = null;
	/**
	 * Slot of the most recent sendKey call. It is stored before the code lookup, so it is set even
	 * when nothing is sent.
	 */
	private int index;

	@SuppressLint("HandlerLeak")
	private Handler handler = new TestHandler(this);

	int commandCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		name = getIntent().getStringExtra("name");
		AddYkqActivity.openActivities.add(this);
		if (TextUtils.isEmpty(name)) {
			setTitle2(R.string.tip1); // 标题
		} else {
			setTitle3(name);
		}
		initViews();
	}

	private void initViews() {

		View view = findViewById(R.id.button_panel);
		btnLeft = (ImageButton) view.findViewById(R.id.button);
		btnLeft.setOnClickListener(this);

		btnRight = (ImageButton) view.findViewById(R.id.button_right);
		btnRight.setOnClickListener(this);

		btnTest = (Button) view.findViewById(R.id.submit);
		btnTest.setOnClickListener(this);
		// The submit button is relabelled to mark this as the final step.
		btnTest.setText(R.string.submit_and_finish);

		prefs = PrefsUtil.getPreferences(this);
		this.buttonMap = new HashMap<Integer, View>();
		this.buttonMap.put(1, btnLeft);
		this.buttonMap.put(2, btnRight);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (AppApplication.getInstance().getTelecontrolCallback() != null) {
			connector = AppApplication.getInstance().getTelecontrolCallback();
		}
		// An invalid address shows a toast and returns before the handler is bound or the query is
		// sent.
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
		// Matches the code passed to sendCommand below.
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
		switch (v.getId()) {
		case R.id.button:
			// 发信号
			sendKey(1);
			break;

		case R.id.button_right:
			sendKey(2);
			break;

		case R.id.submit:
			// Confirming is handed to TestDialogListener, built with this activity.
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setMessage(getString(R.string.quit_tip));
			dialog.initButtons();
			dialog.setOnConfirmListener(new TestDialogListener(this));
			dialog.show();
			break;
		}
	}

	/**
	 * If the slot has no learned code, only a toast is shown. For example, tapping left before
	 * slot 1 is learned: studyNames.get(1) is null, TextUtils.isEmpty is true, and no command is
	 * built.
	 */
	private void sendKey(int index) {
		this.index = index;
		// 发送遥控按键指令
		requestCode = 10;
		String code = AcStudyActivity.studyNames.get(index);
		if (TextUtils.isEmpty(code)) {
			ToastUtil.show(this, getString(R.string.select_key));
		} else {
			command = null;
			// 10 is given both to the command builder and as the request code to sendCommand.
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
}
