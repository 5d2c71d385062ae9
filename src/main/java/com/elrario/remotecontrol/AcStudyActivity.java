/*
 * Screen for teaching two key slots of a learning remote over Bluetooth. On each resume it
 * resolves the device from the shared DeviceInfo, binds the shared telecontrol to this screen's
 * handler and sends a query command with request code 84. Once learned is true, tapping a key
 * sends a learn command with request code 81 for that slot and animates its button. Submit opens
 * AcTestActivity only when both slots in studyStates are true, and AcTestActivity reads the static
 * studyNames by slot number.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/*
 * 遥控器学习页面
 * 
 */
public class AcStudyActivity extends BaseActivity implements OnClickListener {
	ImageButton btnLeft, btnRight;
	private Button btnTest;
	TextView statusText;

	/**
	 * Refreshed from AppApplication on every resume. When the application has none, the static
	 * value left by an earlier screen is kept.
	 */
	public static DeviceInfo connector;
	/** 蓝牙设备信息 */
	public static BluetoothDevice remoteDevice;

	/** 发送给设备的指令 */
	private String command = null;
	/** 标识要学习的键位区分学位1或者键位2 */
	int keyIndex;
	/**
	 * Code of the last command sent: 84 for the query, 81 for learning.
	 */
	int requestCode;
	/**
	 * Static map from slot (1 or 2) to its code. AcTestActivity.sendKey reads it directly.
	 */
	public static Map<Integer, String> studyNames = new HashMap<Integer, String>();
	private Map<Integer, View> buttonMap = null;
	/**
	 * Static, but rebuilt with both slots false in initViews, so each new instance starts with no
	 * slot learned.
	 */
	static Map<Integer, Boolean> studyStates = null;
	private String name;
	/** 当前遥控器是否处于可学习转态 */
	boolean learned = false;

	/**
	 * A StudyHandler bound to this activity. It is passed to the telecontrol before each command
	 * is sent.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new StudyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_study);

		name = getIntent().getStringExtra("name");
		// Added to the shared list that AdNameActivity walks to finish every open screen of the
		// add flow.
		AddYkqActivity.openActivities.add(this);

		if (TextUtils.isEmpty(name)) {
			setTitle2(R.string.study2); // 标题
		} else {
			setTitle3(name);
		}

		initViews();
	}

	private void initViews() {
		View view = findViewById(R.id.lrn_panel);
		btnLeft = (ImageButton) view.findViewById(R.id.button);
		btnLeft.setOnClickListener(this);

		btnRight = (ImageButton) view.findViewById(R.id.button_right);
		btnRight.setOnClickListener(this);

		btnTest = (Button) view.findViewById(R.id.submit);
		btnTest.setOnClickListener(this);

		// 说明状态文字
		statusText = (TextView) view.findViewById(R.id.lrn_status_tv);

		// Slots 1 and 2 key both buttonMap and studyStates. highlightButton relies on the keys
		// matching across the two maps.
		buttonMap = new HashMap<Integer, View>();
		buttonMap.put(1, btnLeft);
		buttonMap.put(2, btnRight);

		studyStates = new HashMap<Integer, Boolean>();
		studyStates.put(1, false);
		studyStates.put(2, false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (AppApplication.getInstance().getTelecontrolCallback() != null) {
			connector = AppApplication.getInstance().getTelecontrolCallback();
		}

		// For an invalid address it shows a toast and returns before any command, so the static
		// remoteDevice keeps the value from an earlier resume.
		if (BluetoothAdapter.checkBluetoothAddress(connector.getAddress())) {
			remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(connector.getAddress());
		} else {
			ToastUtil.show(this, getString(R.string.invalid_bt_address));
			return;
		}

		// The telecontrol is created lazily. setHandler then points the shared instance at this
		// screen's handler.
		if (AppApplication.getInstance().getTelecontrol() == null)
			AppApplication.getInstance().createTelecontrol();

		AppApplication.getInstance().getTelecontrol().setHandler(handler);
		// Set to the same code that is passed to sendCommand below.
		requestCode = 84;
		command = null;
		// The address check above returns early on failure, so remoteDevice is set by this point.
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
			// The learned check comes before startStudy, so taps made before learned is true send
			// nothing.
			if (!learned) {
				ToastUtil.show(this, getString(R.string.not_learned));
				return;
			}
			startStudy(1);
			highlightButton(btnLeft);
			break;

		case R.id.button_right:
			if (!learned) {
				ToastUtil.show(this, getString(R.string.not_learned));
				return;
			}
			startStudy(2);
			highlightButton(btnRight);
			break;

		case R.id.submit:
			// get unboxes the stored Boolean; initViews puts both keys, so neither lookup returns
			// null.
			if (studyStates.get(1) && studyStates.get(2)) {
				Intent intent = new Intent(this, AcTestActivity.class);
				 // The name is forwarded only when it is non-empty; otherwise AcTestActivity uses
				 // its default title.
				 if(!TextUtils.isEmpty(name))intent.putExtra("name", name);
				startActivity(intent);
			} else {
				ToastUtil.show(this, getString(R.string.study_first));
			}
			break;
		}
	}

	private AnimationDrawable animation;

	/**
	 * Starts the frame animation on the tapped button. The other button is reset to the normal
	 * selector only if its slot is not yet learned. For example, tapping right after slot 1 is
	 * learned leaves the left button's background untouched.
	 */
	private void highlightButton(ImageButton button) {
		for (Map.Entry<Integer, View> entry : buttonMap.entrySet()) {
			ImageButton btn = (ImageButton) entry.getValue();
			if (btn == button) {
				btn.setBackgroundResource(R.anim.anim_study);
				animation = (AnimationDrawable) btn.getBackground();
				animation.start();
			} else {
				if (!studyStates.get(entry.getKey())) {
					btn.setBackgroundResource(R.drawable.btn_press_bg_selector);
				}
			}
		}
	}

	/**
	 * 请求学习响应按键
	 * 
	 * @param index
	 *            键位是第1个还是第2个
	 */
	private void startStudy(int index) {
		// keyIndex records which slot the learn command is for, alongside request code 81.
		requestCode = 81;
		keyIndex = index;
		command = null;
		// Uses the static remoteDevice that was resolved in onResume.
		command = CommandBuilder.buildLearnCommand(this, remoteDevice.getAddress());
		if (AppApplication.getInstance().getTelecontrol() == null)
			AppApplication.getInstance().createTelecontrol();

		AppApplication.getInstance().getTelecontrol().setHandler(handler);
		if (!TextUtils.isEmpty(command) && AppApplication.getInstance().getTelecontrol() != null) {
			AppApplication.getInstance().getTelecontrol().sendCommand(this, remoteDevice, command, 81);
		} else {
			ToastUtil.show(this, getString(R.string.invalid_params));
		}
	}

}
