/*
 * Lets the user teach a Bluetooth remote-control box the codes for up to 24 on-screen keys, then
 * save the result. launch stores the RemoteInfo in a static field before starting the activity.
 * onCreate binds the buttons, builds the index-to-button and index-to-learned maps, and marks the
 * keys whose codes that RemoteInfo already holds. onResume resolves the Bluetooth device from the
 * application's session and sends a query command. Each key tap highlights that key and sends a
 * learn command through the application's shared telecontrol object, whose handler is this
 * activity's StudyHandler; the save action writes the RemoteInfo through BoxRepository.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class NewStudyStyle_1_Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * Last command string built by CommandBuilder for either the query or the learn request; it is
	 * reset to null before each build so a failed build cannot resend the previous command.
	 */
	private String pairingCode = null;
	/**
	 * Passed with the command to sendCommand: 84 for the query sent in onResume, 81 for a learn
	 * request from studyKey.
	 */
	int requestCode;
	private AnimationDrawable pressAnimation;
	/**
	 * Static, so it outlives this instance; onResume replaces it only when the application returns
	 * a non-null session, otherwise the previous one is reused.
	 */
	private static DeviceInfo deviceSession;
	
	ImageButton key1Button;
	ImageButton key2Button;
	ImageButton key3Button;
	ImageButton key4Button;
	ImageButton key5Button;
	ImageButton key7Button;
	ImageButton key6Button;
	ImageButton key14Button;
	ImageButton key8Button;
	ImageButton key9Button;
	ImageButton key12Button;
	ImageButton key13Button;
	ImageButton key10Button;
	ImageButton key11Button;
	ImageButton key15Button;
	ImageButton key16Button;
	ImageButton key17Button;
	ImageButton key18Button;
	ImageButton key19Button;
	ImageButton key20Button;
	ImageButton key21Button;
	ImageButton key22Button;
	ImageButton key23Button;
	ImageButton key24Button;
	
	/**
	 * Index (1–24) of the key whose learn command was last sent; stays -1 until the first key is
	 * studied.
	 */
	int pendingKey = -1;
	int lastKey = -1;
	
	/**
	 * Keyed by the same 24 indices as keyButtons. highlightButton unboxes get() for every button
	 * index, so each index in keyButtons must have an entry here, which initKeyMaps guarantees.
	 */
	static Map<Integer, Boolean> learnedKeys = null;
	public static Map<Integer, String> keyNames = null;
	private LinearLayout extraPanelTop;
	private LinearLayout extraPanelBottom;
	private LinearLayout collapsedPanel;
	private TextView toggleText;
	private Button spareButton1;
	private Button spareButton2;
	/**
	 * Index-to-button map, filled by initKeyMaps; highlightButton casts every value to
	 * ImageButton.
	 */
	Map<Integer, View> keyButtons = null;

	/**
	 * True while the extra panels are shown and the collapsed panel is hidden; flipped by the
	 * toggle text.
	 */
	private boolean isExpanded = false;
	/**
	 * Static Bluetooth device that commands go to; set in onResume only when the session's MAC
	 * address is valid, so it keeps an earlier value otherwise.
	 */
	public static BluetoothDevice remoteDevice;
	boolean connected = false;

	/**
	 * Set by launch before the activity starts; null means a new remote, which gets the
	 * add_new_remote_1 title.
	 */
	static RemoteInfo studyData;

	/**
	 * The data travels through the static field rather than the Intent, so the latest launch call
	 * wins for whichever instance reads it in onCreate.
	 */
	public static void launch(Context cx, RemoteInfo data) {

		studyData = data;
		Intent intent = new Intent(cx, NewStudyStyle_1_Activity.class);
		cx.startActivity(intent);
	}

	/**
	 * Starts the press animation on the tapped button and resets every other key that is not yet
	 * learned to its default background; learned keys keep whatever background they already have.
	 */
	private void highlightButton(ImageButton button) {

		for (Map.Entry<Integer, View> entry : keyButtons.entrySet()) {
			ImageButton imgBtn = (ImageButton) entry.getValue();

			if (imgBtn == button) {
				imgBtn.setBackgroundResource(R.anim.press_animation);
				pressAnimation = (AnimationDrawable) imgBtn.getBackground();
				pressAnimation.start();
			} else if (!learnedKeys.get(entry.getKey())) {
				// 如果键没有被学习 则，置默认背景
				if (imgBtn == key14Button) {
					imgBtn.setBackgroundResource(R.drawable.remote_key_bg_2);
				} else {
					imgBtn.setBackgroundResource(R.drawable.remote_key_bg);
				}

			}

		}
	}

	/**
	 * Sends a learn command for one key index through the shared telecontrol; remoteDevice must
	 * already have been set by onResume.
	 */
	private void studyKey(int keyIndex) {
		
		if (!connected) { // 未配对成功
			ToastUtil.show(this, getString(R.string.disconnect_txt));
			return;
		}
		
		// Records the request code and target key before sending, so both hold the values for this
		// request when its reply arrives.
		requestCode = 81;
		pendingKey = keyIndex;
		pairingCode = null;
		pairingCode = CommandBuilder.buildLearnCommand(this, remoteDevice.getAddress());
		// Creates the telecontrol if absent, then points its handler at this activity before
		// sending so the reply is delivered here.
		if (AppApplication.getInstance().getTelecontrol() == null) {
			AppApplication.getInstance().createTelecontrol();
		}
		AppApplication.getInstance().getTelecontrol().setHandler(handler);
		// An empty or null command string means the build failed; a toast is shown and nothing is
		// sent.
		if (!TextUtils.isEmpty(pairingCode) && AppApplication.getInstance().getTelecontrol() != null) {
			AppApplication.getInstance().getTelecontrol().sendCommand(this, remoteDevice, pairingCode, requestCode);
		} else {
			ToastUtil.show(this, getString(R.string.pairing_failed_txt));
		}
	}

	/**
	 * Must run before initKeyMaps, because the three maps are created here at the end; each call
	 * replaces them, including the static keyNames and learnedKeys.
	 */
	@SuppressLint("UseSparseArrays")
	private void bindViews() {

		View panelMain = this.findViewById(R.id.panel_main);
		key1Button = (ImageButton) panelMain.findViewById(R.id.key_power);
		key1Button.setOnClickListener(this);
		key2Button = (ImageButton) panelMain.findViewById(R.id.key_pureCirc);
		key2Button.setOnClickListener(this);
		key3Button = (ImageButton) panelMain.findViewById(R.id.key_volumeAdd);
		key3Button.setOnClickListener(this);
		key14Button = (ImageButton) panelMain.findViewById(R.id.key_mute);
		key14Button.setOnClickListener(this);
		key4Button = (ImageButton) panelMain.findViewById(R.id.key_on);
		key4Button.setOnClickListener(this);
		key5Button = (ImageButton) panelMain.findViewById(R.id.key_fan);
		key5Button.setOnClickListener(this);
		key7Button = (ImageButton) panelMain.findViewById(R.id.key_off);
		key7Button.setOnClickListener(this);
		key6Button = (ImageButton) panelMain.findViewById(R.id.key_cold);
		key6Button.setOnClickListener(this);
		key8Button = (ImageButton) panelMain.findViewById(R.id.key_OK);
		key8Button.setOnClickListener(this);
		key9Button = (ImageButton) panelMain.findViewById(R.id.key_up);
		key9Button.setOnClickListener(this);
		key10Button = (ImageButton) panelMain.findViewById(R.id.key_down);
		key10Button.setOnClickListener(this);
		key11Button = (ImageButton) panelMain.findViewById(R.id.key_left);
		key11Button.setOnClickListener(this);
		key12Button = (ImageButton) panelMain.findViewById(R.id.key_backward);
		key12Button.setOnClickListener(this);
		key13Button = (ImageButton) panelMain.findViewById(R.id.key_sound);
		key13Button.setOnClickListener(this);
		toggleText = (TextView) panelMain.findViewById(R.id.toggle_txt);
		toggleText.setOnClickListener(this);

		// 收缩的界面元素
		extraPanelTop = (LinearLayout) panelMain.findViewById(R.id.expanded_panel_top);
		extraPanelBottom = (LinearLayout) panelMain.findViewById(R.id.panel_functions);
		collapsedPanel = (LinearLayout) panelMain.findViewById(R.id.expanded_panel);

		key15Button = (ImageButton) panelMain.findViewById(R.id.key_min);
		key15Button.setOnClickListener(this);
		key16Button = (ImageButton) panelMain.findViewById(R.id.key_wind);
		key16Button.setOnClickListener(this);
		key17Button = (ImageButton) panelMain.findViewById(R.id.key_eco);
		key17Button.setOnClickListener(this);
		key18Button = (ImageButton) panelMain.findViewById(R.id.key_extraC);
		key18Button.setOnClickListener(this);
		key19Button = (ImageButton) panelMain.findViewById(R.id.key_swing);
		key19Button.setOnClickListener(this);

		key20Button = (ImageButton) panelMain.findViewById(R.id.key_C);
		key20Button.setOnClickListener(this);
		key21Button = (ImageButton) panelMain.findViewById(R.id.key_back);
		key21Button.setOnClickListener(this);
		key22Button = (ImageButton) panelMain.findViewById(R.id.key_record);
		key22Button.setOnClickListener(this);
		key23Button = (ImageButton) panelMain.findViewById(R.id.key_intelligent);
		key23Button.setOnClickListener(this);
		key24Button = (ImageButton) panelMain.findViewById(R.id.key_plus);
		key24Button.setOnClickListener(this);

		spareButton1 = (Button) panelMain.findViewById(R.id.spare_button_1);
		// Both spare buttons are hidden and get no click listener.
		spareButton1.setVisibility(View.GONE);
		spareButton2 = (Button) panelMain.findViewById(R.id.spare_button_2);
		spareButton2.setVisibility(View.GONE);
		keyNames = new HashMap<Integer, String>();
		learnedKeys = new HashMap<Integer, Boolean>();
		keyButtons = new HashMap<Integer, View>();
	}

	/**
	 * Marks all 24 indices as unlearned and pairs each with its button; for example index 14 maps
	 * to key14Button (key_mute) and 15 to key15Button (key_min).
	 */
	private void initKeyMaps() {

		learnedKeys.put(1, false);
		learnedKeys.put(2, false);
		learnedKeys.put(14, false);
		learnedKeys.put(3, false);
		learnedKeys.put(4, false);
		learnedKeys.put(5, false);
		learnedKeys.put(7, false);
		learnedKeys.put(6, false);
		learnedKeys.put(8, false);
		learnedKeys.put(9, false);
		learnedKeys.put(12, false);
		learnedKeys.put(13, false);
		learnedKeys.put(10, false);
		learnedKeys.put(11, false);
		learnedKeys.put(15, false);
		learnedKeys.put(16, false);
		learnedKeys.put(17, false);
		learnedKeys.put(18, false);
		learnedKeys.put(19, false);
		learnedKeys.put(20, false);
		learnedKeys.put(21, false);
		learnedKeys.put(22, false);
		learnedKeys.put(23, false);
		learnedKeys.put(24, false);

		keyButtons.put(1, key1Button);
		keyButtons.put(2, key2Button);
		keyButtons.put(14, key14Button);
		keyButtons.put(3, key3Button);
		keyButtons.put(4, key4Button);
		keyButtons.put(5, key5Button);
		keyButtons.put(7, key7Button);
		keyButtons.put(6, key6Button);
		keyButtons.put(8, key8Button);
		keyButtons.put(9, key9Button);
		keyButtons.put(12, key12Button);
		keyButtons.put(13, key13Button);
		keyButtons.put(10, key10Button);
		keyButtons.put(11, key11Button);
		keyButtons.put(15, key15Button);
		keyButtons.put(16, key16Button);
		keyButtons.put(17, key17Button);
		keyButtons.put(18, key18Button);
		keyButtons.put(19, key19Button);
		keyButtons.put(20, key20Button);
		keyButtons.put(21, key21Button);
		keyButtons.put(22, key22Button);
		keyButtons.put(23, key23Button);
		keyButtons.put(24, key24Button);

	}

	/**
	 * Only the top-right action is handled: the RemoteInfo is saved, and a return value above 0
	 * counts as success, which also closes the activity.
	 */
	public void onAction(View v) {

		switch (v.getId()) {
		case R.id.btn_right_top:

			if (new BoxRepository(this).saveRemote(studyData) > 0L) {
				ToastUtil.show(this, getString(R.string.save_success_txt));
				finish();
			} else {
				ToastUtil.show(this, getString(R.string.save_fail_txt));
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {

		// Each key case follows the same order: highlight first, then studyKey, so the animation
		// shows even when studyKey returns early for lack of a connection.
		switch (v.getId()) {

		case R.id.key_pureCirc:

			highlightButton(key2Button);
			// 学习
			studyKey(2);
			break;
		case R.id.key_volumeAdd:

			highlightButton(key3Button);
			studyKey(3);
			break;
		case R.id.key_power:

			highlightButton(key1Button);
			studyKey(1);
			break;

		case R.id.key_on:

			highlightButton(key4Button);
			studyKey(4);
			break;
		case R.id.key_fan:

			highlightButton(key5Button);
			studyKey(5);
			break;

		case R.id.key_off:

			highlightButton(key7Button);
			studyKey(7);
			break;
		case R.id.key_cold:

			highlightButton(key6Button);
			studyKey(6);
			break;

		case R.id.key_min:

			highlightButton(key15Button);
			studyKey(15);
			break;
		case R.id.key_wind:

			highlightButton(key16Button);
			studyKey(16);
			break;
		case R.id.key_eco:

			highlightButton(key17Button);
			studyKey(17);
			break;
		case R.id.key_extraC:

			highlightButton(key18Button);
			studyKey(18);
			break;
		case R.id.key_swing:

			highlightButton(key19Button);
			studyKey(19);
			break;

		case R.id.key_C:
			highlightButton(key20Button);
			studyKey(20);
			break;
		case R.id.key_back:
			highlightButton(key21Button);
			studyKey(21);
			break;
		case R.id.key_record:
			highlightButton(key22Button);
			studyKey(22);
			break;
		case R.id.key_intelligent:
			highlightButton(key23Button);
			studyKey(23);
			break;
		case R.id.key_plus:
			highlightButton(key24Button);
			studyKey(24);
			break;

		case R.id.key_OK:

			highlightButton(key8Button);
			studyKey(8);
			break;

		case R.id.key_up:

			highlightButton(key9Button);
			studyKey(9);
			break;
		case R.id.key_down:

			highlightButton(key10Button);
			studyKey(10);
			break;
		case R.id.key_left:

			highlightButton(key11Button);
			studyKey(11);
			break;
		case R.id.key_backward:

			highlightButton(key12Button);
			studyKey(12);
			break;

		case R.id.key_sound:

			highlightButton(key13Button);
			studyKey(13);
			break;
		case R.id.key_mute:

			highlightButton(key14Button);
			studyKey(14);
			break;
		// Expanding shows both extra panels and hides the collapsed one; collapsing does the
		// reverse.
		case R.id.toggle_txt:
			if (!isExpanded) {
				extraPanelTop.setVisibility(View.VISIBLE);
				extraPanelBottom.setVisibility(View.VISIBLE);
				collapsedPanel.setVisibility(View.GONE);
				isExpanded = true;
			} else {
				extraPanelTop.setVisibility(View.GONE);
				extraPanelBottom.setVisibility(View.GONE);
				collapsedPanel.setVisibility(View.VISIBLE);
				isExpanded = false;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_control_1);

		// bindViews must come before initKeyMaps, and both must come before the block below that
		// sets entries to true.
		bindViews();
		initKeyMaps();

		// A non-empty code field marks its key as learned and shows study_finished. For example
		// getA00 through getA09 mark indices 15–24, getPower marks 1, getMute marks 3 and getMenu
		// marks 11.
		if (studyData != null) {

			setTitle3(studyData.getName());

			if (!TextUtils.isEmpty(studyData.getA00())) {

				learnedKeys.put(15, true);
				key15Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getA01())) {

				learnedKeys.put(16, true);
				key16Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getA02())) {

				learnedKeys.put(17, true);
				key17Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getA03())) {

				learnedKeys.put(18, true);
				key18Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getA04())) {

				learnedKeys.put(19, true);
				key19Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getA05())) {

				learnedKeys.put(20, true);
				key20Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getA06())) {

				learnedKeys.put(21, true);
				key21Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getA07())) {

				learnedKeys.put(22, true);
				key22Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getA08())) {

				learnedKeys.put(23, true);
				key23Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getA09())) {

				learnedKeys.put(24, true);
				key24Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getPower())) {

				learnedKeys.put(1, true);
				key1Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getSleep())) {

				learnedKeys.put(2, true);
				key2Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getUnderThe())) {

				learnedKeys.put(14, true);
				key14Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getOn())) {
				learnedKeys.put(4, true);
				key4Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getComplete())) {

				learnedKeys.put(6, true);
				key6Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getLeftCode())) {

				learnedKeys.put(5, true);
				key5Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getRightCode())) {

				learnedKeys.put(7, true);
				key7Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getMute())) {

				learnedKeys.put(3, true);
				key3Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getVolumeMinus())) {

				learnedKeys.put(8, true);
				key8Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getVolumePlus())) {

				learnedKeys.put(9, true);
				key9Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getSetUp())) {

				learnedKeys.put(12, true);
				key12Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getSound())) {

				learnedKeys.put(13, true);
				key13Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getHodge())) {

				learnedKeys.put(10, true);
				key10Button.setBackgroundResource(R.drawable.study_finished);
			}
			if (!TextUtils.isEmpty(studyData.getMenu())) {

				learnedKeys.put(11, true);
				key11Button.setBackgroundResource(R.drawable.study_finished);
			}
		} else {
			setTitle3(getString(R.string.add_new_remote_1));
		}

		// The right-hand title text is the save action routed to onAction.
		setRightText(R.string.save_txt);
	}

	/**
	 * Created together with the activity and passed to the telecontrol in onResume and in
	 * studyKey.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new StudyHandler(this);
	
	/**
	 * Runs on every return to the foreground, so the device is resolved again and a fresh query is
	 * sent each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if (AppApplication.getInstance().getTelecontrolCallback() != null) {
			deviceSession = AppApplication.getInstance().getTelecontrolCallback();
		}

		// checkBluetoothAddress rejects malformed MAC strings; getRemoteDevice needs a valid
		// address.
		if (deviceSession != null && BluetoothAdapter.checkBluetoothAddress(deviceSession.getAddress()) == true) { // 判断已连接的蓝牙设备MAC地址是否合法
			remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceSession.getAddress());
		} else {
			ToastUtil.show(this, getString(R.string.mac_address_invalid));
		}

		// The handler is attached even when no device is available, so replies from any earlier
		// request still reach this activity.
		if (AppApplication.getInstance().getTelecontrol() == null) {
			AppApplication.getInstance().createTelecontrol();
		}
		AppApplication.getInstance().getTelecontrol().setHandler(handler);

		// With no device resolved, either now or earlier, the query is skipped; the
		// invalid-address toast has already been shown.
		if (remoteDevice == null) {
			return;
		}
		// 84 marks this as the query request, distinct from the 81 used for learning.
		requestCode = 84;
		pairingCode = null;
		pairingCode = CommandBuilder.buildQueryCommand(this, remoteDevice.getAddress());
		if (!TextUtils.isEmpty(pairingCode)) {
			AppApplication.getInstance().getTelecontrol().sendCommand(this, remoteDevice, pairingCode, requestCode);
		} else {
			ToastUtil.show(this, getString(R.string.pairing_failed_txt));
		}

	}
}
