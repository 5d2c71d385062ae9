/*
 * Runs an on-screen TV remote that turns key presses into code strings and sends them over
 * Bluetooth through the application's telecontrol object. onCreate reads an optional remote name
 * and code key from the intent and opens the IR code database. When a code key is given, it loads
 * one IRTVData row into remoteRecord; initViews then wires the buttons and loads learned key
 * records for the saved device and remote name. Each press in onClick goes either to sendIrCode,
 * with a code from remoteRecord, or to sendKeyIndex, which looks the key up by index in the first
 * learned record. onResume resolves the shared connectedDevice and sends a query command. Holding
 * sleep, mute or volume minus starts a Timer-driven repeat that stops on release.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ConfirmDialog2;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.model.IrCode2;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.db.DbHelper;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.List;
import java.util.Timer;

/**
 * Remote control screen; one instance listens for clicks on every button and for touches on the
 * repeatable ones.
 */
public class YkqActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	/** 电源 */
	private ImageButton powerButton;
	/** 菜单 */
	private ImageButton menuButton;
	/** 设置 */
	private ImageButton setUpButton;
	/** 完成 */
	private ImageButton completeButton;
	/**
	 * Sends the "on" code, which is index 4 in sendKeyIndex.
	 */
	private ImageButton onButton;
	/** 底部 */
	private ImageButton underTheButton;
	/** 右边 */
	private ImageButton rightButton;
	/** 左边 */
	private ImageButton leftButton;
	/** 静音 */
	private ImageButton muteButton;
	/** 频道- */
	private ImageButton channelMinusButton;
	/** 频道+ */
	private ImageButton channelPlusButton;
	/** 音量+ */
	private ImageButton volumePlusButton;
	/** 音量- */
	private ImageButton volumeMinusButton;
	/** 睡眠 */
	private ImageButton sleepButton;

	/**
	 * Sends the hodge code, which is index 15 in sendKeyIndex.
	 */
	private ImageButton hodgeButton;
	/** 待机 */
	private ImageButton standbyButton;
	/** 画中画 */
	private ImageButton pipButton;
	/** 屏显 */
	private ImageButton screenButton;
	/** 双伴音 */
	private ImageButton nicamButton;
	/** 音效 */
	private ImageButton soundButton;
	/** AV */
	private ImageButton avButton;
	/** 频道+ */
	private ImageButton channelOnButton;
	/** 频道- */
	private ImageButton channelUnderButton;
	/** 普通儿锁 */
	private ImageButton normalLockButton;

	/** 重复发射 */
	private Timer timer;
	/** 重复发射的任务 */
	private RepeatTask repeatTask;

	/** 展开时，上部显示的控制按钮组 */
	private LinearLayout topPanel;
	/** 展开时，中部显示的控制按钮组 */
	private LinearLayout midPanel;
	/** 收缩时显示的控制按钮组 */
	private LinearLayout bottomPanel;

	/** 面板收缩和展开的切换按钮 */
	private TextView toggleView;

	/**
	 * Built anew on each showPopup call; dismissPopup closes the one stored here.
	 */
	private PopupWindow popup;
	/**
	 * Learned key records for the saved device and remote name; the send path reads only the first
	 * element.
	 */
	List<RemoteInfo> keyRecords;
	/**
	 * Buttons of the popup layout, each wired to its own listener in showPopup.
	 */
	private Button popupButtonOne;
	private Button popupButtonTwo;
	private Button popupButtonThree;

	/** 遥控器名称 */
	String ykqName;
	/** 键值 */
	String codeKey;

	String lastCode;
	String lastResponse;

	/** 待发送的编码指令 */
	private String pendingCommand = null;
	/** 面板是否处于展开的状态 */
	private boolean panelExpanded = false;
	/**
	 * Row loaded from IRTVData; stays null when no code_key was passed.
	 */
	private IrCode2 remoteRecord = null;
	/**
	 * Last index handed to sendKeyIndex; -1 before any call.
	 */
	private int lastKeyIndex = -1;
	private boolean pressed = false;
	/**
	 * Helper and database for the IR code table, opened in onCreate and closed in onDestroy.
	 */
	DbHelper irDbHelper = null;
	SQLiteDatabase irDatabase = null;

	private SharedPreferences prefs;

	/**
	 * Message what posted to sendHandler when no send command could be built.
	 */
	int errorWhat2 = 100;
	/**
	 * Starts true, but onCreate overwrites it in both branches from the isOpen preference.
	 */
	private boolean vibrateEnabled = true;

	/**
	 * Handed to the telecontrol in onResume as the target for replies.
	 */
	@SuppressLint("HandlerLeak")
	private Handler replyHandler = new ReplyHandler(YkqActivity.this);

	/**
	 * Static, so the last device info outlives this activity instance.
	 */
	private static DeviceInfo telecontrolInfo;
	/**
	 * Public and static, so it outlives this activity and is shared by every send path; null until
	 * a valid address has been seen.
	 */
	public static BluetoothDevice connectedDevice;

	/**
	 * Device id for sendIrCode, parsed from the row ID; stays 0 while no ID has been parsed.
	 */
	private int deviceId = 0;

	/**
	 * Set to 84 before the query in onResume and to 10 before each key send.
	 */
	int commandId;

	/**
	 * Receives errorWhat2 when a send command cannot be built.
	 */
	Handler sendHandler = new SendHandler(YkqActivity.this);
	Handler uiHandler = new UiHandler(YkqActivity.this);

	/**
	 * 重复发射红外信号
	 * 
	 * @param keyIndex
	 *            信号代号
	 * @param keyText
	 *            信号内容
	 */
	private void startRepeatSend(int keyIndex, String keyText) {
		// Timer and task are created lazily and kept until stopRepeat clears them; a java.util
		// TimerTask cannot be scheduled twice, so each new press needs the previous release to
		// have nulled both.
		if (timer == null) {
			timer = new Timer();
		}
		if (repeatTask == null) {
			repeatTask = new RepeatTask(YkqActivity.this, keyIndex, keyText);
		}
		if (timer != null && repeatTask != null) {
			// First run 1000 ms after the press, then every 300 ms after that; holding for 1.7 s
			// gives runs at about 1.0, 1.3 and 1.6 s.
			timer.schedule(repeatTask, 1000L, 300L);
		}
	}

	/**
	 * 震动
	 * 
	 * @param activity
	 *            activity
	 * @param milliseconds
	 *            震动时长
	 */
	public static void vibrate6(Activity activity, long milliseconds) {
		((Vibrator) activity.getSystemService("vibrator")).vibrate(milliseconds);
	}

	/**
	 * 加载遥控器的编码
	 * 
	 * @param remoteCode
	 *            遥控器对应的编码
	 */
	private void loadRemoteCode(String remoteCode) {

		// Selects every IRTVData row whose IRbh equals remoteCode; onCreate passes the first three
		// characters of code_key.
		Cursor cursor = irDatabase.rawQuery("select * from IRTVData  where IRbh=?", new String[] { remoteCode });

		// A fresh record replaces any earlier one before the loop, so if no row matches,
		// remoteRecord is an IrCode2 on which no setter was called.
		remoteRecord = new IrCode2();

		// Every matching row writes all fields of the same object, so with several matches the
		// last row read wins.
		while (cursor.moveToNext()) {
			// Columns are found by name, so each name here must exist in IRTVData; getColumnIndex
			// returns -1 for an unknown name.
			String ID = cursor.getString(cursor.getColumnIndex("ID"));
			String IRbh = cursor.getString(cursor.getColumnIndex("IRbh"));
			String IRlx = cursor.getString(cursor.getColumnIndex("IRlx"));
			String volume_plus = cursor.getString(cursor.getColumnIndex("volume_plus"));
			String volume_reduction = cursor.getString(cursor.getColumnIndex("volume_reduction"));

			String a00 = cursor.getString(cursor.getColumnIndex("a00"));
			String a01 = cursor.getString(cursor.getColumnIndex("a01"));
			String a02 = cursor.getString(cursor.getColumnIndex("a02"));
			String a03 = cursor.getString(cursor.getColumnIndex("a03"));
			String a04 = cursor.getString(cursor.getColumnIndex("a04"));
			String a05 = cursor.getString(cursor.getColumnIndex("a05"));
			String a06 = cursor.getString(cursor.getColumnIndex("a06"));
			String a07 = cursor.getString(cursor.getColumnIndex("a07"));
			String a08 = cursor.getString(cursor.getColumnIndex("a08"));
			String a09 = cursor.getString(cursor.getColumnIndex("a09"));

			String av_tv = cursor.getString(cursor.getColumnIndex("av_tv"));
			String channel_on = cursor.getString(cursor.getColumnIndex("channel_on"));
			String channel_under_the = cursor.getString(cursor.getColumnIndex("channel_under_the"));
			String complete = cursor.getString(cursor.getColumnIndex("complete"));
			String hodge_machine = cursor.getString(cursor.getColumnIndex("hodge_machine"));
			String left = cursor.getString(cursor.getColumnIndex("left"));
			String menu = cursor.getString(cursor.getColumnIndex("menu"));
			String mute = cursor.getString(cursor.getColumnIndex("mute"));
			String nicam = cursor.getString(cursor.getColumnIndex("nicam"));
			String normal_child_lock = cursor.getString(cursor.getColumnIndex("normal_child_lock"));
			String on = cursor.getString(cursor.getColumnIndex("on"));
			String pip = cursor.getString(cursor.getColumnIndex("pip"));
			String power = cursor.getString(cursor.getColumnIndex("power"));
			String reciprocating = cursor.getString(cursor.getColumnIndex("reciprocating"));
			String right = cursor.getString(cursor.getColumnIndex("right"));
			String screen_display = cursor.getString(cursor.getColumnIndex("screen_display"));
			String set_up = cursor.getString(cursor.getColumnIndex("set_up"));
			String sleep = cursor.getString(cursor.getColumnIndex("sleep"));
			String sound = cursor.getString(cursor.getColumnIndex("sound"));
			String standard = cursor.getString(cursor.getColumnIndex("standard"));
			String under_the = cursor.getString(cursor.getColumnIndex("under_the"));

			remoteRecord.setId(ID);
			remoteRecord.setIrbh(IRbh);
			remoteRecord.setIrlx(IRlx);
			remoteRecord.setVolumePlus(volume_plus);
			remoteRecord.setVolumeReduction(volume_reduction);

			remoteRecord.setA00(a00);
			remoteRecord.setA01(a01);
			remoteRecord.setA02(a02);
			remoteRecord.setA03(a03);
			remoteRecord.setA04(a04);
			remoteRecord.setA05(a05);
			remoteRecord.setA06(a06);
			remoteRecord.setA07(a07);
			remoteRecord.setA08(a08);
			remoteRecord.setA09(a09);

			remoteRecord.setAvTv(av_tv);
			remoteRecord.setChannelOn(channel_on);
			remoteRecord.setChannelUnderThe(channel_under_the);
			remoteRecord.setComplete(complete);
			remoteRecord.setHodgeMachine(hodge_machine);
			remoteRecord.setLeft(left);
			remoteRecord.setMenu(menu);
			remoteRecord.setMute(mute);
			remoteRecord.setNicam(nicam);
			remoteRecord.setNormalChildLock(normal_child_lock);
			remoteRecord.setOn(on);
			remoteRecord.setPip(pip);
			remoteRecord.setPower(power);
			remoteRecord.setReciprocating(reciprocating);
			remoteRecord.setRight(right);
			remoteRecord.setScreenDisplay(screen_display);
			remoteRecord.setSetUp(set_up);
			remoteRecord.setSleep(sleep);
			remoteRecord.setSound(sound);
			remoteRecord.setStandard(standard);
			remoteRecord.setUnderThe(under_the);

		}

		// Releases the query's cursor; the database itself stays open until onDestroy.
		cursor.close();
	}

	/**
	 * 发送红外码指令
	 * 
	 * @param code
	 *            红外编码。
	 */
	void sendIrCode(String code) {

		// A null or empty code shows the NotToSend toast and returns before any Bluetooth work.
		if (TextUtils.isEmpty(code)) {
			ToastUtil.show(YkqActivity.this, getString(R.string.NotToSend));
			return;
		}

		// The row ID becomes the device id for the command; for example, ID "123" gives deviceId
		// 123. An empty ID leaves deviceId at its previous value, and a non-numeric ID makes
		// parseInt throw NumberFormatException.
		String deviceid = remoteRecord.getId();
		if (!TextUtils.isEmpty(deviceid)) {
			deviceId = Integer.parseInt(remoteRecord.getId());
		}

		// Both are reset before the build so that no command from an earlier press carries over.
		commandId = 10;
		pendingCommand = null;
		// connectedDevice is static and is assigned in onResume; without it no command is built.
		pendingCommand = connectedDevice == null ? null : CommandBuilder.buildSendCommand(YkqActivity.this, connectedDevice.getAddress(), deviceId, code);

		// An empty build result posts errorWhat2 (100) to sendHandler instead of sending.
		if (!TextUtils.isEmpty(pendingCommand)) {
			// 发送此次按键经过编码以后的指令。
			AppApplication.getInstance().getTelecontrol().sendCommand(YkqActivity.this, connectedDevice, pendingCommand, deviceId);
		} else {
			sendHandler.sendEmptyMessage(errorWhat2);
		}
	}

	/** 初始化控件 */
	private void initViews() {
		// 初始化面板控件
		toggleView = (TextView) findViewById(R.id.expandBtn);
		// The toggle shares onClick, where its case swaps the visible panels.
		toggleView.setOnClickListener(this);

		// topPanel and midPanel show together when expanded, and bottomPanel shows alone when
		// collapsed.
		topPanel = (LinearLayout) findViewById(R.id.hidden_top_methods);
		midPanel = (LinearLayout) findViewById(R.id.top_methods);
		bottomPanel = (LinearLayout) findViewById(R.id.no_hidden_methods);

		powerButton = (ImageButton) findViewById(R.id.power_icon);
		powerButton.setOnClickListener(this);
		menuButton = (ImageButton) findViewById(R.id.menu_icon);
		menuButton.setOnClickListener(this);
		setUpButton = (ImageButton) findViewById(R.id.set_up_icon);
		setUpButton.setOnClickListener(this);
		completeButton = (ImageButton) findViewById(R.id.complete_icon);
		completeButton.setOnClickListener(this);
		onButton = (ImageButton) findViewById(R.id.on_icon);
		onButton.setOnClickListener(this);
		underTheButton = (ImageButton) findViewById(R.id.under_the_icon);
		underTheButton.setOnClickListener(this);
		rightButton = (ImageButton) findViewById(R.id.right_icon);
		rightButton.setOnClickListener(this);
		leftButton = (ImageButton) findViewById(R.id.left_icon);
		leftButton.setOnClickListener(this);
		sleepButton = (ImageButton) findViewById(R.id.sleep_icon);
		sleepButton.setOnClickListener(this);
		// Only sleep, mute and volume minus also get the touch listener that drives repeat
		// sending.
		sleepButton.setOnTouchListener(this);
		muteButton = (ImageButton) findViewById(R.id.mute_icon);
		muteButton.setOnClickListener(this);
		muteButton.setOnTouchListener(this);

		volumePlusButton = (ImageButton) findViewById(R.id.volume_plus_icon);
		volumePlusButton.setOnClickListener(this);
		volumeMinusButton = (ImageButton) findViewById(R.id.volume_minus_icon);
		volumeMinusButton.setOnClickListener(this);
		volumeMinusButton.setOnTouchListener(this);
		channelPlusButton = (ImageButton) findViewById(R.id.channel_plus_icon);
		channelPlusButton.setOnClickListener(this);
		channelMinusButton = (ImageButton) findViewById(R.id.channel_minus_icon);
		channelMinusButton.setOnClickListener(this);

		hodgeButton = (ImageButton) findViewById(R.id.hodge_icon);
		hodgeButton.setOnClickListener(this);
		standbyButton = (ImageButton) findViewById(R.id.standby_icon);
		standbyButton.setOnClickListener(this);
		pipButton = (ImageButton) findViewById(R.id.pip_icon);
		pipButton.setOnClickListener(this);
		screenButton = (ImageButton) findViewById(R.id.screen_icon);
		screenButton.setOnClickListener(this);
		nicamButton = (ImageButton) findViewById(R.id.nicam_icon);
		nicamButton.setOnClickListener(this);
		avButton = (ImageButton) findViewById(R.id.av_icon);
		avButton.setOnClickListener(this);
		channelOnButton = (ImageButton) findViewById(R.id.channel_on_icon);
		channelOnButton.setOnClickListener(this);
		channelUnderButton = (ImageButton) findViewById(R.id.channel_under_icon);
		channelUnderButton.setOnClickListener(this);
		soundButton = (ImageButton) findViewById(R.id.sound_icon);
		soundButton.setOnClickListener(this);
		normalLockButton = (ImageButton) findViewById(R.id.normal_lock_icon);
		normalLockButton.setOnClickListener(this);

		// keyRecords stays null unless a remote name was passed and the application holds a device
		// callback; sendKeyIndex and onAction treat null like an empty list.
		BoxRepository respository = new BoxRepository(YkqActivity.this);
		if (!TextUtils.isEmpty(ykqName) && AppApplication.getInstance().getTelecontrolCallback() != null) {
			// Learned keys are looked up by the saved device's address together with the remote
			// name.
			keyRecords = respository.queryKeys(AppApplication.getInstance().getTelecontrolCallback().getAddress(), ykqName);
		}
	}

	/**
	 * 发送根据各个按钮下标得到的指令
	 * 
	 * @param index
	 *            各个按钮的下标
	 */
	final void sendKeyIndex(int index) {
		// Recorded before any check, so it holds the requested index even when nothing is sent.
		lastKeyIndex = index;
		if (keyRecords == null || keyRecords.isEmpty()) {
			Toast.makeText(YkqActivity.this, getString(R.string.notSendNum), Toast.LENGTH_SHORT).show();
			return;
		}
		// An index outside 1 to 24 matches no case and leaves keyText empty, which ends in the
		// notSendNum toast.
		String keyText = "";
		switch (index) {
		case 1:
			// Only the first stored record is used. A null or empty list shows the notSendNum
			// toast; it is filled in initViews, and only when ykqName is present.
			keyText = keyRecords.get(0).getPower();
			break;
		case 2:
			keyText = keyRecords.get(0).getMenu();
			break;
		case 3:
			keyText = keyRecords.get(0).getSetUp();
			break;
		case 4:
			keyText = keyRecords.get(0).getOn();
			break;
		case 5:
			keyText = keyRecords.get(0).getUnderThe();
			break;
		case 6:
			keyText = keyRecords.get(0).getLeft();
			break;
		case 7:
			keyText = keyRecords.get(0).getRight();
			break;
		case 8:
			keyText = keyRecords.get(0).getSleep();
			break;
		case 9:
			keyText = keyRecords.get(0).getMute();
			break;
		case 10:
			keyText = keyRecords.get(0).getVolumePlus();
			break;
		case 11:
			keyText = keyRecords.get(0).getVolumeMinus();
			break;
		case 12:
			keyText = keyRecords.get(0).getChannelPlus();
			break;
		case 13:
			keyText = keyRecords.get(0).getChannelMinus();
			break;
		case 14:
			keyText = keyRecords.get(0).getComplete();
			break;
		case 15:
			keyText = keyRecords.get(0).getHodge();
			break;
		case 16:
			keyText = keyRecords.get(0).getStandby();
			break;
		case 17:
			keyText = keyRecords.get(0).getPip();
			break;
		case 18:
			keyText = keyRecords.get(0).getScreen();
			break;
		case 19:
			keyText = keyRecords.get(0).getNicam();
			break;
		case 20:
			keyText = keyRecords.get(0).getAv();
			break;
		case 21:
			keyText = keyRecords.get(0).getChannelOn();
			break;
		case 22:
			keyText = keyRecords.get(0).getChannelUnder();
			break;
		case 23:
			keyText = keyRecords.get(0).getSound();
			break;
		case 24:
			keyText = keyRecords.get(0).getNormalLock();
			break;

		default:
			break;
		}

		if (TextUtils.isEmpty(keyText)) {
			Toast.makeText(YkqActivity.this, getString(R.string.notSendNum), Toast.LENGTH_SHORT).show();
		} else {
			// Unlike sendIrCode, this path passes the constant 10 both as the device id for the
			// build and as the last argument to sendCommand.
			commandId = 10;
			pendingCommand = null;
			pendingCommand = connectedDevice == null ? null : CommandBuilder.buildSendCommand(YkqActivity.this, connectedDevice.getAddress(),
					10, keyText);

			if (!TextUtils.isEmpty(pendingCommand)) {
				AppApplication.getInstance().getTelecontrol().sendCommand(YkqActivity.this, connectedDevice, pendingCommand,
						10);
			} else {
				// With no device or an empty build result, errorWhat2 goes to sendHandler, as in
				// sendIrCode.
				sendHandler.sendEmptyMessage(errorWhat2);
			}
		}
	}

	/** 停止重复发射红外码 */
	private void stopRepeat() {
		// Timer.cancel discards every task still scheduled on it, and clearing both references
		// lets startRepeatSend build new ones on the next press. Does nothing when no repeat is
		// running.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (repeatTask != null) {
			repeatTask.cancel();
			repeatTask = null;
		}
	}

	/**
	 * Builds a cancelable confirm dialog titled with the remote name; the action on confirm
	 * belongs to ConfirmListener, which receives this activity.
	 */
	final void showConfirmDialog() {
		ConfirmDialog2 promptDialog = new ConfirmDialog2(this, false);
		promptDialog.setCancelable(true);
		promptDialog.setIconRes(R.color.hezi_dialog_header);
		promptDialog.setTitle(this.ykqName);
		promptDialog.setMessage(AppApplication.getInstance().getString(R.string.confirmDelete)).setDetailText("");
		promptDialog.setOnConfirmListener(new ConfirmListener(this));
		promptDialog.show();
	}

	private void showPopup() {
		// A new PopupWindow is built on every call and stored in popup, the field that
		// dismissPopup closes.
		popup = new PopupWindow(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup, null);

		popup.setContentView(layout);
		popup.setWidth(LayoutParams.MATCH_PARENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);

		// Focusable and outside-touchable, so the window takes input and reacts to touches outside
		// it.
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);

		// ColorDrawable takes ARGB, so this is black with alpha 0xb0 out of 0xff.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popup.setBackgroundDrawable(dw);

		popupButtonOne = (Button) layout.findViewById(R.id.bottom_button);
		popupButtonTwo = (Button) layout.findViewById(R.id.cancel_button);
		popupButtonThree = (Button) layout.findViewById(R.id.top_button);
		// Each popup button gets its own listener that holds this activity.
		popupButtonOne.setOnClickListener(new PopupOneListener(YkqActivity.this));
		popupButtonTwo.setOnClickListener(new PopupTwoListener(YkqActivity.this));
		popupButtonThree.setOnClickListener(new PopupThreeListener(YkqActivity.this));

		// Shown at the bottom of the window that holds the layout_linear view, with no offset.
		popup.showAtLocation((View) findViewById(R.id.layout_linear), Gravity.BOTTOM, 0, 0);

	}

	final void dismissPopup() {
		// popup is null until showPopup runs; the isShowing check skips a window that is already
		// gone.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	/**
	 * Handles the more_lin view: the popup opens only when at least one learned key record exists,
	 * and other ids are ignored.
	 */
	public void onAction(View view) {
		int id = view.getId();

		switch (id) {
		case R.id.more_lin:
			if ((keyRecords != null) && (keyRecords.size() > 0)) {
				showPopup();
			}
			break;
		}
	}

	/**
	 * After the vibration, every key case follows one rule: with no code_key the key is sent by
	 * index from keyRecords through sendKeyIndex; otherwise its code comes from remoteRecord
	 * through sendIrCode. Indices match the switch in sendKeyIndex; for example, power is 1 and
	 * normal lock is 24.
	 */
	@Override
	public void onClick(View view) {

		// A 50 ms vibration runs for any click, including the expand toggle, when isOpen was
		// stored as 1.
		if (vibrateEnabled) {
			YkqActivity.vibrate6(YkqActivity.this, 50L);
		}

		switch (view.getId()) {

		// In the else branch remoteRecord is set, because a non-empty codeKey made onCreate load
		// it.
		case R.id.power_icon: // 电源

			if (TextUtils.isEmpty(codeKey)) {

				sendKeyIndex(1);

			} else {
				sendIrCode(remoteRecord.getPower());
			}
			break;

		case R.id.mute_icon: // 静音

			if (TextUtils.isEmpty(this.codeKey)) {
				sendKeyIndex(9);
			} else {
				sendIrCode(remoteRecord.getMute());
			}
			break;

		case R.id.sleep_icon: // 睡眠

			if (TextUtils.isEmpty(this.codeKey)) {
				sendKeyIndex(8);
			} else {
				sendIrCode(remoteRecord.getSleep());
			}
			break;
		case R.id.volume_minus_icon: // 音量-

			if (TextUtils.isEmpty(this.codeKey)) {
				sendKeyIndex(11);
			} else {
				sendIrCode(remoteRecord.getVolumeMinus());
			}
			break;

		case R.id.channel_minus_icon: // 频道-

			if (TextUtils.isEmpty(this.codeKey)) {
				sendKeyIndex(13);
			} else {
				sendIrCode(remoteRecord.getChannelMinus());
			}
			break;

		case R.id.menu_icon: // 菜单

			if (TextUtils.isEmpty(this.codeKey)) {
				sendKeyIndex(2);
			} else {
				sendIrCode(remoteRecord.getMenu());
			}
			break;

		case R.id.set_up_icon: // 设置

			if (TextUtils.isEmpty(this.codeKey)) {
				sendKeyIndex(3);
			} else {
				sendIrCode(remoteRecord.getSetUp());
			}
			break;

		case R.id.complete_icon: // 完成

			if (TextUtils.isEmpty(this.codeKey)) {
				sendKeyIndex(14);
			} else {
				sendIrCode(remoteRecord.getComplete());
			}
			break;
		case R.id.on_icon:

			if (TextUtils.isEmpty(this.codeKey)) {
				sendKeyIndex(4);
			} else {
				sendIrCode(remoteRecord.getOn());
			}
			break;
		case R.id.under_the_icon: // 底部

			if (TextUtils.isEmpty(this.codeKey)) {
				sendKeyIndex(5);
			} else {
				sendIrCode(remoteRecord.getUnderThe());
			}
			break;
		case R.id.left_icon: // 左

			if (TextUtils.isEmpty(this.codeKey)) {
				sendKeyIndex(6);
			} else {
				sendIrCode(remoteRecord.getLeft());
			}
			break;
		case R.id.right_icon: // 右

			if (TextUtils.isEmpty(this.codeKey)) {
				sendKeyIndex(7);
			} else {
				sendIrCode(remoteRecord.getRight());
			}
			break;

		case R.id.volume_plus_icon: // 音量+

			if (TextUtils.isEmpty(codeKey)) {

				sendKeyIndex(10);

			} else {

				sendIrCode(remoteRecord.getVolumePlus());

			}
			break;

		case R.id.channel_plus_icon: // 频道+

			if (TextUtils.isEmpty(codeKey)) {

				sendKeyIndex(12);

			} else {

				sendIrCode(remoteRecord.getChannelPlus());

			}
			break;

		case R.id.hodge_icon:

			if (TextUtils.isEmpty(codeKey)) {

				sendKeyIndex(15);

			} else {

				sendIrCode(remoteRecord.getHodge());

			}
			break;
		case R.id.standby_icon:

			if (TextUtils.isEmpty(codeKey)) {

				sendKeyIndex(16);

			} else {

				sendIrCode(remoteRecord.getStandby());

			}

			break;
		case R.id.pip_icon: // 画中画

			if (TextUtils.isEmpty(codeKey)) {

				sendKeyIndex(17);

			} else {

				sendIrCode(remoteRecord.getPip());

			}

			break;

		case R.id.screen_icon:

			if (TextUtils.isEmpty(codeKey)) {

				sendKeyIndex(18);

			} else {

				sendIrCode(remoteRecord.getScreen());

			}

			break;

		case R.id.nicam_icon: // 双伴音

			if (TextUtils.isEmpty(codeKey)) {

				sendKeyIndex(19);

			} else {

				sendIrCode(remoteRecord.getNicam());

			}

			break;

		case R.id.av_icon: // AV

			if (TextUtils.isEmpty(codeKey)) {

				sendKeyIndex(20);

			} else {

				sendIrCode(remoteRecord.getAv());

			}

			break;

		// Channel on and under use indices 21 and 22, separate from channel plus and minus at 12
		// and 13.
		case R.id.channel_on_icon: // 频道+

			if (TextUtils.isEmpty(codeKey)) {

				sendKeyIndex(21);

			} else {

				sendIrCode(remoteRecord.getChannelOn());

			}

			break;

		case R.id.channel_under_icon: // 频道-

			if (TextUtils.isEmpty(codeKey)) {

				sendKeyIndex(22);

			} else {

				sendIrCode(remoteRecord.getChannelUnder());

			}

			break;

		case R.id.sound_icon: // 音效

			if (TextUtils.isEmpty(codeKey)) {
				sendKeyIndex(23);

			} else {

				sendIrCode(remoteRecord.getSound());

			}

			break;

		case R.id.normal_lock_icon: // 普通儿锁

			if (TextUtils.isEmpty(codeKey)) {
				sendKeyIndex(24);

			} else {

				sendIrCode(remoteRecord.getNormalLock());

			}

			break;

		// panelExpanded records which set is visible; each click shows one set and hides the
		// other.
		case R.id.expandBtn:

			if (!panelExpanded) {
				topPanel.setVisibility(View.VISIBLE);
				midPanel.setVisibility(View.VISIBLE);
				bottomPanel.setVisibility(View.GONE);
				panelExpanded = true;
			} else {
				topPanel.setVisibility(View.GONE);
				midPanel.setVisibility(View.GONE);
				bottomPanel.setVisibility(View.VISIBLE);
				panelExpanded = false;
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_remote);

		// ykq_name and code_key are both optional extras; an absent code_key selects the index
		// path in onClick.
		Intent intent = getIntent();

		ykqName = intent.getStringExtra("ykq_name");

		codeKey = intent.getStringExtra("code_key");

		prefs = PrefsUtil.getPreferences(this);

		// Vibration is on only when the stored isOpen value is 1; a missing key reads as 0.
		if (prefs.getInt("isOpen", 0) == 1) {
			vibrateEnabled = true;
		} else {
			vibrateEnabled = false;
		}

		// The title shows the remote name when one is given, or else the generic Remote string.
		setRightText("...");
		if (!TextUtils.isEmpty(ykqName)) {

			setTitle3(ykqName);

		} else {
			setTitle2(R.string.Remote);
		}

		// The database must be open before loadRemoteCode queries it, and it stays open until
		// onDestroy.
		irDbHelper = new DbHelper();
		irDatabase = irDbHelper.openDatabase(this);

		// 加载红外编码
		if (!TextUtils.isEmpty(codeKey)) {
			// Only the first three characters of code_key select the IRbh rows, so code_key needs
			// at least three characters or substring throws StringIndexOutOfBoundsException.
			loadRemoteCode(codeKey.substring(0, 3));
		}

		// initViews runs last because it reads ykqName, which is set above, to load keyRecords.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The telecontrol is created on demand and gets this activity's replyHandler, so replies
		// reach this screen each time it resumes.
		if (AppApplication.getInstance().getTelecontrol() == null) {
			AppApplication.getInstance().createTelecontrol();
		}

		AppApplication.getInstance().getTelecontrol().setHandler(replyHandler);

		// 84 is also the last argument given to sendCommand for the query below.
		commandId = 84;
		pendingCommand = null;

		// telecontrolInfo is replaced only when a callback exists, so info from an earlier visit
		// can still be used.
		if (AppApplication.getInstance().getTelecontrolCallback() != null) {
			telecontrolInfo = AppApplication.getInstance().getTelecontrolCallback();
		}

		if (telecontrolInfo != null) {

			// getRemoteDevice throws IllegalArgumentException for an address that
			// checkBluetoothAddress rejects, so the check must come first; it accepts only six
			// colon-separated pairs of upper-case hex digits.
			if (BluetoothAdapter.checkBluetoothAddress(telecontrolInfo.getAddress())) {

				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

				connectedDevice = bluetoothAdapter.getRemoteDevice(telecontrolInfo.getAddress());

			} else {
				// With an invalid address the toast shows, but a connectedDevice kept from before
				// still gets the query; only when there is none does onResume stop here.
				ToastUtil.show(YkqActivity.this, getString(R.string.invalidDevice));
				if (connectedDevice == null) {
					return;
				}
			}
			// The query is built from connectedDevice once it has been refreshed above.
			pendingCommand = CommandBuilder.buildQueryCommand(YkqActivity.this, connectedDevice.getAddress());

			if (!TextUtils.isEmpty(pendingCommand)) {
				// 发送查询指令
				AppApplication.getInstance().getTelecontrol().sendCommand(YkqActivity.this, connectedDevice, pendingCommand,
						84);
			} else {
				// An empty query command means nothing is sent, and a long errorQuery toast shows
				// instead.
				Toast.makeText(YkqActivity.this, getString(R.string.errorQuery), Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate; loadRemoteCode has already closed its own
		// cursor.
		if (irDatabase != null) {
			irDatabase.close();
		}
	}

	/**
	 * Returns false, so the touch is not consumed and a tap still reaches onClick; a held key
	 * therefore sends once on the click and again from each repeat run.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		int _index;

		switch (motionEvent.getAction()) {

		// Only sleep, mute and volume minus pass a real code to the repeat task. Any other view
		// that has this listener repeats with index 0 and an empty code. The code comes
		// from remoteRecord, which is non-null only when code_key was given.
		case MotionEvent.ACTION_DOWN:

			String keyText = "";

			switch (view.getId()) {
			case R.id.sleep_icon:
				_index = 8;
				if (remoteRecord != null) {
					keyText = remoteRecord.getSleep();
				}
				break;
			case R.id.mute_icon:
				_index = 9;
				if (remoteRecord != null) {
					keyText = remoteRecord.getMute();
				}
				break;
			case R.id.volume_minus_icon:
				_index = 11;
				if (remoteRecord != null) {
					keyText = remoteRecord.getVolumeMinus();
				}
				break;
			default:
				_index = 0;
			}

			// For example, holding mute starts a repeat with index 9 and the mute code, and its
			// first run comes after 1 s.
			this.startRepeatSend(_index, keyText);

			break;

		// Both release and cancel end the repeat; ACTION_MOVE and other actions change nothing.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			stopRepeat();

			break;
		}
		return false;
	}

}
