/*
 * Shows a remote-control keypad whose keys send stored infrared codes to a Bluetooth box through
 * the application's shared telecontrol object. When the "code_key" extra is present, onCreate
 * opens the database and loadIrData fills irCode from the IRTVData rows for that key, and each key
 * sends that field through sendCode. Without it, initViews loads remote records through
 * BoxRepository and each key goes through sendKey, which reads the first record. Both paths wrap
 * the code with CommandBuilder for the static bluetoothDevice, which onResume resolves from the
 * bound device before sending a query command. Holding six of the keys repeats the send through a
 * Timer until the finger lifts.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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

public class YKqTypeTwoActivity extends BaseActivity implements OnClickListener, OnTouchListener {

	 private ImageButton powerButton, menuButton, okButton;
	 
	 private ImageButton channelDownButton, channelButtonTwo,volumeButtonTwo,screenButton;
	 private ImageButton volumeDownButton,inputButton,pipButton;
	 private ImageButton volumeUpButton, channelUpButton;
	 private ImageButton upButton, downButton, leftButton, rightButton, backButton;
	 
	 private ImageButton homeButton, sleepButton, settingsButton;
	 
	 private ImageButton muteButton;
	 
	 /**
	  * Tracks the title-toggle state; false means the next title tap shows the top and middle
	  * layouts and hides the bottom one.
	  */
	 private boolean isPanelOpen = false;
	 
	 private LinearLayout topLayout, middleLayout, bottomLayout;
	 
	 private TextView titleView;
	 
	 /**
	  * Recreated on every press, because stopRepeat cancels it, and a cancelled Timer cannot
	  * schedule again.
	  */
	 private Timer timer;
	 private YKqTypeTwoRepeatTask repeatTask;
	 
	 /**
	  * Holds the last command string built by CommandBuilder; it is reset to null before each
	  * build so a failed build never reuses an older command.
	  */
	 private String pendingCode = null;
	 private PopupWindow menuPopup;
	 private Button popupButton1, popupButton2, popupButton3;
	  
	 /**
	  * Set to 10 before each key send and to 84 before the query in onResume, matching the value
	  * passed to sendCommand for that command.
	  */
	 int sendState;
	 
	 private int currentKey = -1;
	 private boolean isRepeating = false;
	 
	 DbHelper codeSender = null;
	 SQLiteDatabase database = null;
	 /**
	  * Static, so it outlives this activity and keeps its last value when onResume finds an
	  * invalid address or no bound device; each send reads its address.
	  */
	 public static BluetoothDevice bluetoothDevice;
	 /**
	  * Static as well; it is only replaced when the application reports a bound device, so a null
	  * callback keeps the earlier one.
	  */
	 private static DeviceInfo boundDevice;
	 
	 /**
	  * The message code posted to failHandler whenever no command string could be built.
	  */
	 int failMessageWhat = 100;
	 private SharedPreferences preferences;
	 
	 /**
	  * Read once in onCreate from the "isOpen" preference; onClick vibrates for 50 ms before
	  * handling any tap only while this is true.
	  */
	 private boolean vibrateEnabled = true;
	 /**
	  * codeKey selects the path for every key: empty means sendKey with remoteInfos, non-empty
	  * means sendCode with irCode; deviceName is the "ykq_name" extra used for the title and the
	  * record lookup.
	  */
	 String deviceName, codeKey;
	 String deviceAddress;
	 /**
	  * Stays null when no device name was passed or no device is bound, and sendKey then shows the
	  * empty-code message for every key.
	  */
	 List<RemoteInfo> remoteInfos;
	 
	 String extraName;
	 /**
	  * Only filled when codeKey is non-empty; onClick reads it only in that case, and onTouch
	  * checks for null before reading.
	  */
	 private IrCode2 irCode = null;
	 
	 /**
	  * Starts auto-repeat for a held key: first run after 1500 ms, then every 300 ms. A repeat still
	  * running is stopped first, so each press gets a fresh timer and task.
	  */
	 private void startRepeat(int keyIndex, String code) {
			// Cancelling first means the null checks below always succeed, so a second press never
			// adds a task to a running timer.
			stopRepeat();
			if (timer == null) timer = new Timer();
			if (repeatTask == null) repeatTask = new YKqTypeTwoRepeatTask(this, keyIndex, code);
			if (timer != null && repeatTask != null)
				timer.schedule(repeatTask, 1500, 300);
		}
	 
	// 震动
	 public static void vibrate4(Activity activity, long milliseconds) {
			// Needs an Activity for getSystemService; the duration is given in milliseconds to the
			// single-shot vibrate call.
			Vibrator vibrator = (Vibrator) activity
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(milliseconds);
		}
	 
	 private void loadIrData(String irName){
		 
		 // The IRbh value is passed as a bound argument, so any characters in the code key are
		 // matched literally.
		 Cursor cursor = database.rawQuery("select * from IRTVData "
					+ " where IRbh=?", new String[]{irName});
		 
		 // Created before the loop, so a query with no rows still leaves a non-null IrCode whose
		 // fields are unset, and sendCode then shows the empty-code message.
		 irCode = new IrCode2();
		 
			// Each row overwrites the same object, so when several rows share an IRbh the last row
			// read supplies every field.
			while (cursor.moveToNext()) {
				String ID = cursor.getString(cursor.getColumnIndex("ID"));
				String IRbh = cursor.getString(cursor.getColumnIndex("IRbh"));
				String IRlx = cursor.getString(cursor.getColumnIndex("IRlx"));
				String volumePlus = cursor.getString(cursor.getColumnIndex("volume_plus"));// 音量加
				String volumeReduction = cursor.getString(cursor.getColumnIndex("volume_reduction"));// 音量减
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
				
				
				String av_tv = cursor.getString(cursor.getColumnIndex("av_tv"));// 电视	视频键
				String channel_on = cursor.getString(cursor.getColumnIndex("channel_on"));// 频道加
				String channel_under_the = cursor.getString(cursor.getColumnIndex("channel_under_the"));// 频道减
				String complete = cursor.getString(cursor.getColumnIndex("complete"));
				
				String hodge_machine = cursor.getString(cursor.getColumnIndex("hodge_machine"));
				String left = cursor.getString(cursor.getColumnIndex("left"));
				String menu = cursor.getString(cursor.getColumnIndex("menu"));// 菜单键
				
				String mute = cursor.getString(cursor.getColumnIndex("mute"));// 静音键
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
				
							irCode.setId(ID);
							irCode.setIrNumber(IRbh);
							irCode.setIrType(IRlx);
							irCode.setVolumePlus(volumePlus);
							irCode.setVolumeReduction(volumeReduction);
							
							irCode.setA00(a00);
							irCode.setA01(a01);
							irCode.setA02(a02);
							irCode.setA03(a03);
							irCode.setA04(a04);
							irCode.setA05(a05);
							irCode.setA06(a06);
							irCode.setA07(a07);
							irCode.setA08(a08);
							irCode.setA09(a09);
							
							irCode.setAvTv(av_tv);
							irCode.setChannelOn(channel_on);
							irCode.setChannelUnderThe(channel_under_the);
							irCode.setComplete(complete);
							irCode.setHodgeMachine(hodge_machine);
							irCode.setLeft(left);
							irCode.setMenu(menu);
							irCode.setMute(mute);
							irCode.setNicam(nicam);
							
							irCode.setNormalChildLock(normal_child_lock);
							irCode.setOn(on);
							irCode.setPip(pip);
							irCode.setPower(power);
							irCode.setReciprocating(reciprocating);
							irCode.setRight(right);
							irCode.setScreenDisplay(screen_display);
							
							irCode.setSetUp(set_up);
							irCode.setSleep(sleep);
							irCode.setSound(sound);
							irCode.setStandard(standard);
							irCode.setUnderThe(under_the);
			}
			// Closed here after the last row; the database itself stays open until onDestroy.
			cursor.close();
	 }
	 
	 // 发送本地红外码，码为空时提示
	 void sendCode(String code){
		 // Uses key_code_empty2, unlike sendKey's key_code_empty, so the two paths show different
		 // messages for a missing code.
		 if (TextUtils.isEmpty(code)) {
			 String returnString = getString(R.string.key_code_empty2);
			 ToastUtil.show(YKqTypeTwoActivity.this, returnString);
			 return ;
		 }
		 
		 sendState = 10;
		    pendingCode = null;
			// A null bluetoothDevice skips the build, leaving pendingCode null and taking the
			// failure branch below instead of calling getAddress on null.
			pendingCode = bluetoothDevice == null ? null : CommandBuilder.buildSendCommand(YKqTypeTwoActivity.this, bluetoothDevice.getAddress(),
					10, code);
			if (!TextUtils.isEmpty(pendingCode)) {
				// The Bluetooth device, the built command and the send-state number all go to the
				// shared telecontrol; its responses go to the handler that onResume registered.
				AppApplication.getInstance().getTelecontrol().sendCommand(YKqTypeTwoActivity.this,
						bluetoothDevice, pendingCode, 10);
			} else {
				// Posted instead of toasting directly, so failHandler decides how the failure is
				// shown.
				failHandler.sendEmptyMessage(failMessageWhat);
			}
	 }
	 
	 private void initViews(){
		 // Tapping the title toggles the panel layouts in onClick.
		 titleView = (TextView) findViewById(R.id.ykq_type_title);
		 titleView.setOnClickListener(this);
		 
		 topLayout = (LinearLayout) findViewById(R.id.ykq_t2_top_layout);
		 middleLayout = (LinearLayout) findViewById(R.id.ykq_t2_middle_layout);
		 bottomLayout = (LinearLayout) findViewById(R.id.ykq_t2_bottom_layout);
		 
		 volumeDownButton = (ImageButton) findViewById(R.id.ykq_type2_b_vol_down);
		 volumeDownButton.setOnClickListener(this);
		 
		 channelDownButton = (ImageButton) findViewById(R.id.ykq_type2_b_ch_down);
		 channelDownButton.setOnClickListener(this);
		 
		 screenButton = (ImageButton) findViewById(R.id.ykq_type2_b_screen);
		 screenButton.setOnClickListener(this);
		 
		 // Only this button and the five below get a touch listener as well, and they are the keys
		 // that onTouch repeats while held.
		 volumeButtonTwo = (ImageButton) findViewById(R.id.ykq_type2_b_two_vol_down);
		 volumeButtonTwo.setOnClickListener(this);
		 volumeButtonTwo.setOnTouchListener(this);
		 
		 channelButtonTwo = (ImageButton) findViewById(R.id.ykq_type2_b_two_ch_up);
		 channelButtonTwo.setOnClickListener(this);
		 channelButtonTwo.setOnTouchListener(this);
		 
		 inputButton = (ImageButton) findViewById(R.id.ykq_type2_b_input);
		 inputButton.setOnClickListener(this);
		 inputButton.setOnTouchListener(this);
		 
		 pipButton = (ImageButton) findViewById(R.id.ykq_type2_b_pip);
		 pipButton.setOnClickListener(this);
		 pipButton.setOnTouchListener(this);
		 
		 volumeUpButton = (ImageButton) findViewById(R.id.ykq_type2_volume_up);
		 volumeUpButton.setOnClickListener(this);
		 volumeUpButton.setOnTouchListener(this);
		 
		 channelUpButton = (ImageButton) findViewById(R.id.ykq_type2_channel_up);
		 channelUpButton.setOnClickListener(this);
		 channelUpButton.setOnTouchListener(this);
		 
		 // From here on the buttons only react to single taps; holding them sends nothing more.
		 muteButton = (ImageButton) findViewById(R.id.ykq_type2_mute_button);
		 muteButton.setOnClickListener(this);
		 
		 powerButton = (ImageButton) findViewById(R.id.ykq_type2_power_button);
		 powerButton.setOnClickListener(this);
		 
		 menuButton = (ImageButton) findViewById(R.id.ykq_type2_menu_button);
		 menuButton.setOnClickListener(this);
		 
		 okButton = (ImageButton) findViewById(R.id.ykq_type2_confirm_button);
		 okButton.setOnClickListener(this);
		 
		 upButton = (ImageButton) findViewById(R.id.ykq_type2_up_button);
		 upButton.setOnClickListener(this);
		 
		 downButton = (ImageButton) findViewById(R.id.ykq_type2_down_button);
		 downButton.setOnClickListener(this);
		 
		 leftButton = (ImageButton) findViewById(R.id.ykq_type2_left_button);
		 leftButton.setOnClickListener(this);
		 
		 rightButton = (ImageButton) findViewById(R.id.ykq_type2_right_button);
		 rightButton.setOnClickListener(this);
		
		 
		 backButton = (ImageButton) findViewById(R.id.ykq_type2_back_button);
		 backButton.setOnClickListener(this);
		 
		 homeButton = (ImageButton) findViewById(R.id.ykq_type2_home_button);
		 homeButton.setOnClickListener(this);
		 
		 sleepButton = (ImageButton) findViewById(R.id.ykq_type2_sleep_button);
		 sleepButton.setOnClickListener(this);
		 
		 settingsButton = (ImageButton) findViewById(R.id.ykq_type2_settings_button);
		 settingsButton.setOnClickListener(this);
		
		 // remoteInfos is only loaded when a device name was passed and the application already
		 // has a bound device, because its address selects the records.
		 BoxRepository boxRepository = new BoxRepository(this);
			// The address comes from getTelecontrolCallback directly rather than boundDevice,
			// because onResume, which sets boundDevice, runs after onCreate.
			if (!TextUtils.isEmpty(deviceName) && AppApplication.getInstance().getTelecontrolCallback() != null) {
				remoteInfos = boxRepository.findRemotes(AppApplication.getInstance().getTelecontrolCallback().getAddress(),
						deviceName);
			}
	 }
	 
	 // 按键序号取遥控器记录中的码并发送
	 final void sendKey(int key) {
			// Recorded before the lookup, so it holds the pressed key even when that key has no
			// code.
			currentKey = key;
			String code = "";
			// Key numbers map to fields of the first remote record only: 1 power, 2 complete, 3
			// on, 4 under_the, 5 left, 6 right, 7 mute, 8 hodge_machine, 9 menu, 10/11 volume
			// plus/minus, 12–20 a01–a09, 21 a00. Other numbers, or no stored record, leave the
			// code empty.
			if (remoteInfos != null && !remoteInfos.isEmpty()) switch (key) {
			case 1:
				code = remoteInfos.get(0).getPower();
				break;
			case 2:
				code = remoteInfos.get(0).getComplete();
				break;
			case 3:
				code = remoteInfos.get(0).getOn();
				break;
			case 4:
				code = remoteInfos.get(0).getUnderThe();
				break;
			case 5:
				code = remoteInfos.get(0).getLeft();
				break;
			case 6:
				code = remoteInfos.get(0).getRight();
				break;
			case 7:
				code = remoteInfos.get(0).getMute();
				break;
			case 8:
				code = remoteInfos.get(0).getHodgeMachine();
				break;
			case 9:
				code = remoteInfos.get(0).getMenu();
				break;
			case 10:
				code = remoteInfos.get(0).getVolumePlus();
				break;
			case 11:
				code = remoteInfos.get(0).getVolumeReduction();
				break;
			case 12:
				code = remoteInfos.get(0).getA01();
				break;
			case 13:
				code = remoteInfos.get(0).getA02();
				break;
			case 14:
				code = remoteInfos.get(0).getA03();
				break;
			case 15:
				code = remoteInfos.get(0).getA04();
				break;
			case 16:
				code = remoteInfos.get(0).getA05();
				break;
			case 17:
				code = remoteInfos.get(0).getA06();
				break;
			case 18:
				code = remoteInfos.get(0).getA07();
				break;
			case 19:
				code = remoteInfos.get(0).getA08();
				break;
			case 20:
				code = remoteInfos.get(0).getA09();
				break;
			case 21:
				code = remoteInfos.get(0).getA00();
				break;
			}
			// Also reached when remoteInfos is null or empty, or when key is outside 1–21, since
			// code then stays "".
			if (TextUtils.isEmpty(code)) {
				String returnString = getString(R.string.key_code_empty);
				ToastUtil.show(YKqTypeTwoActivity.this, returnString);
			} else {
			    sendState = 10;
			    pendingCode = null;
				// Same build-and-send steps as sendCode; for example key 10 with a non-empty
				// volume-plus code builds a command for the box address with send state 10 and
				// sends it.
				pendingCode = bluetoothDevice == null ? null : CommandBuilder.buildSendCommand(YKqTypeTwoActivity.this,
						bluetoothDevice.getAddress(),
						10, code);
				if (!TextUtils.isEmpty(pendingCode)) {
					AppApplication.getInstance().getTelecontrol().sendCommand(YKqTypeTwoActivity.this,
							bluetoothDevice, pendingCode, 10);
				} else {
					failHandler.sendEmptyMessage(failMessageWhat);
				}
			}
		}
	 
		/**
		 * Titles the dialog with deviceName and shows the delete message string; the confirm
		 * handling is in YKqTypeTwoDialogListener, which gets this activity.
		 */
		final void showConfirmDialog() {
			ConfirmDialog2 confirmDialog = new ConfirmDialog2(
					this, false);
			// A back press can close the dialog without confirming.
			confirmDialog.setCancelable(true);
			confirmDialog.setIconRes(R.color.hezi_dialog_header);
			confirmDialog.setTitle(deviceName);
			confirmDialog
					.setMessage(AppApplication.getInstance().
							getString(R.string.ykq_delete_message))
					.setDetailText("");
			confirmDialog.setOnConfirmListener(new YKqTypeTwoDialogListener(this));
			confirmDialog.show();
		}
		
			/**
			 * Created when the instance is built, with a reference to this activity.
			 */
			Handler sendHandler = new YKqTypeTwoSendHandler(this);
			
			/**
			 * Receives failMessageWhat from sendCode and sendKey when no command could be built.
			 */
			Handler failHandler = new YKqTypeTwoFailHandler(this);
		
			/**
			 * Called on every new press and on finger up or cancel, so at most one timer and task
			 * exist at a time.
			 */
			private void stopRepeat() {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (repeatTask != null) {
					// Cancelling the task as well keeps it from running again even if another
					// reference to it were scheduled.
					repeatTask.cancel();
					repeatTask = null;
				}
			}
			
			
			/**
			 * Passed to the telecontrol in onResume, so Bluetooth replies for this screen arrive
			 * here.
			 */
			@SuppressLint("HandlerLeak")
			private Handler messageHandler = new YKqTypeTwoBleHandler(this);
			
			
			private void showMenuPopup() {
				// A new window is built on each call, and the old reference is replaced.
				menuPopup = new PopupWindow(YKqTypeTwoActivity.this);

				LayoutInflater infl = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = infl.inflate(R.layout.popup_ykq_menu, null);
				menuPopup.setContentView(view);

				menuPopup.setWidth(LayoutParams.MATCH_PARENT);
				menuPopup.setHeight(LayoutParams.WRAP_CONTENT);
				// Focusable plus outside-touchable with a background drawable lets a touch outside
				// the window or a back press close it.
				menuPopup.setFocusable(true);
				menuPopup.setOutsideTouchable(true);

				ColorDrawable dw = new ColorDrawable(0xb0000000);
				menuPopup.setBackgroundDrawable(dw);

				popupButton1 = (Button) view.findViewById(R.id.ykq_k0_popup_rename);
				popupButton2 = (Button) view.findViewById(R.id.ykq_k0_popup_reset);
				popupButton3 = (Button) view.findViewById(R.id.ykq_k0_popup_delete);

				// The rename, reset and delete actions each get their own listener object holding
				// this activity.
				popupButton1.setOnClickListener(new YKqTypeTwoRenameListener(this));
				popupButton2.setOnClickListener(new YKqTypeTwoResetListener(this));
				popupButton3.setOnClickListener(new YKqTypeTwoDeleteListener(this));


				// Anchored to k0_main_layout at the bottom of the screen with no offset; that view
				// must exist in the current layout.
				menuPopup.showAtLocation(
						(View) YKqTypeTwoActivity.this.findViewById(R.id.k0_main_layout),
						Gravity.BOTTOM, 0, 0);
			}
			
			/**
			 * Does nothing when no popup has been created or it is already hidden.
			 */
			final void dismissMenuPopup() {
				if (menuPopup != null && menuPopup.isShowing())
					menuPopup.dismiss();
			}
			
			/**
			 * Only k0_rename_ykq_button opens the menu; any other view id is ignored.
			 */
			public void onAction(View view) {
				switch (view.getId()) {
				case R.id.k0_rename_ykq_button:
					showMenuPopup();
					break;
				}
			}

	 /**
	  * Key buttons pair a sendKey number with the irCode field for the same key; for example
	  * ykq_type2_b_vol_down sends key 1, the power code, or irCode.getPower() when codeKey is set.
	  */
	 @Override
	public void onClick(View v) {
		 // 震动
				if (vibrateEnabled) 
					vibrate4(this, 50);
				
				switch (v.getId()) {
				
				case R.id.ykq_type2_b_vol_down:
					if (TextUtils.isEmpty(codeKey)) {
						sendKey(1); 
					} else {
						sendCode(irCode.getPower());
					}
					break;
					
				case R.id.ykq_type2_b_ch_down:
					if (TextUtils.isEmpty(codeKey)) {
						sendKey(9); 
					} else {
						sendCode(irCode.getMenu());
					}
					break;
					
				case R.id.ykq_type2_b_screen:
					if (TextUtils.isEmpty(codeKey)) {
						sendKey(2); 
					} else {
						sendCode(irCode.getComplete());
					}
					break;
				// These six keys also repeat while held; onTouch returns false, so a short tap
				// still comes here as a click.
				case R.id.ykq_type2_b_two_vol_down:
					if (TextUtils.isEmpty(codeKey)) {
						sendKey(3); 
					} else {
						sendCode(irCode.getOn());
					}
					break;
					
				case R.id.ykq_type2_b_input:
					if (TextUtils.isEmpty(codeKey)) {
						sendKey(6); 
					} else {
						sendCode(irCode.getRight());
					}
					break;
					
				case R.id.ykq_type2_b_pip:
					if (TextUtils.isEmpty(codeKey)) {
						sendKey(5); 
					} else {
						sendCode(irCode.getLeft());
					}
					break;
					
				case R.id.ykq_type2_b_two_ch_up:
					if (TextUtils.isEmpty(codeKey)) {
						sendKey(4); 
					} else {
						sendCode(irCode.getUnderThe());
					}
					break;

				case R.id.ykq_type2_volume_up:
					if (TextUtils.isEmpty(codeKey)) {
						sendKey(10); 
					} else {
						sendCode(irCode.getVolumePlus());
					}
					break;
				case R.id.ykq_type2_channel_up:
					if (TextUtils.isEmpty(codeKey)) {
						sendKey(11); 
					} else {
						sendCode(irCode.getVolumeReduction());
					}
					break;
				
				case R.id.ykq_type2_mute_button:
					if (TextUtils.isEmpty(codeKey)) {
						sendKey(7); 
					} else {
						sendCode(irCode.getMute());
					}
					break;
					
				case R.id.ykq_type2_power_button:
					if (TextUtils.isEmpty(codeKey)) {
						sendKey(8); 
					} else {
						sendCode(irCode.getHodgeMachine());
					}
					break;
					
				case R.id.ykq_type2_menu_button:
					if (TextUtils.isEmpty(codeKey)) {
						
						sendKey(12); 
					} else {
						sendCode(irCode.getA01());
					}
					break;
				case R.id.ykq_type2_confirm_button:
					{
						if (TextUtils.isEmpty(codeKey)) {
							
							sendKey(13);
						} else {
							sendCode(irCode.getA02());
						}
					}
					break;
					
				case R.id.ykq_type2_up_button:
					if (TextUtils.isEmpty(codeKey)) {
						
						sendKey(14);
					} else {
						sendCode(irCode.getA03());
					}
					break;
					
				case R.id.ykq_type2_down_button:
					if (TextUtils.isEmpty(codeKey)) {
						sendKey(15);
					} else {
						sendCode(irCode.getA04());
					}
					break;
					
				case R.id.ykq_type2_left_button:
					if (TextUtils.isEmpty(codeKey)) {
						sendKey(16);
					} else {
						sendCode(irCode.getA05());
					}
					break;
				case R.id.ykq_type2_right_button:
					if (TextUtils.isEmpty(codeKey)) {
						sendKey(17); 
					} else {
						sendCode(irCode.getA06());
					}
					break;
					
				case R.id.ykq_type2_back_button:
					if (TextUtils.isEmpty(codeKey)) {
						sendKey(18); 
					} else {
						sendCode(irCode.getA07());
					}
					break;
				case R.id.ykq_type2_home_button:
					if (TextUtils.isEmpty(codeKey)) {
						sendKey(19); 
					} else {
						sendCode(irCode.getA08());
					}
					break;
				case R.id.ykq_type2_sleep_button:
					if (TextUtils.isEmpty(codeKey)) {
						sendKey(20); 
					} else {
						sendCode(irCode.getA09());
					}
					break;
				case R.id.ykq_type2_settings_button:
					if (TextUtils.isEmpty(codeKey)) {
						sendKey(21);
					} else {
						sendCode(irCode.getA00());
					}
					break;
					
				// 标题点击切换面板
				case R.id.ykq_type_title:
					// Starting from false, the first tap shows top and middle and hides bottom,
					// and the next tap reverses that.
					if (!isPanelOpen) {
						topLayout.setVisibility(View.VISIBLE);
						middleLayout.setVisibility(View.VISIBLE);
						bottomLayout.setVisibility(View.GONE);
						
						isPanelOpen = true;
					} else {
						topLayout.setVisibility(View.GONE);
						middleLayout.setVisibility(View.GONE);
						bottomLayout.setVisibility(View.VISIBLE);
						isPanelOpen = false;
					} 
					break;
					
			}
			
		}
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		// The layout must be set before initViews looks up the buttons.
		setContentView(R.layout.activity_ykq_type_two);
		
		setTitle2(R.string.ykq_type_two_title);
		deviceName = getIntent().getStringExtra("ykq_name");
		codeKey = getIntent().getStringExtra("code_key");
		
		preferences = PrefsUtil.getPreferences(this);
		// A missing preference reads as 0, so vibration stays off unless the stored value is
		// exactly 1.
		int vibrateValue = preferences.getInt("isOpen", 0);
		if (vibrateValue == 1) { // 震动开
			vibrateEnabled = true;
		}else{// 震动关
			vibrateEnabled = false;
		}
		
		// 标题
		if (!TextUtils.isEmpty(deviceName)) {
			setTitle3(deviceName);
		}
		else{
			setTitle2(R.string.ykq_type_two_title);
		}
		
		setRightText("...");
		
		codeSender = new DbHelper();
		// Opened before loadIrData and initViews, which both rely on it being ready.
		database = codeSender.openDatabase(this);
		
		if (!TextUtils.isEmpty(codeKey)){
			// Without a code key, irCode stays null and the keys use remoteInfos instead.
			loadIrData(codeKey);}
		
		initViews();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so binding a device on another screen takes effect on return.
		if (AppApplication.getInstance().getTelecontrolCallback() != null) {
			boundDevice = AppApplication.getInstance().getTelecontrolCallback();
		}

		if (boundDevice != null) {
			// An address that fails the format check is not resolved, and the toast warns that
			// sends will use whatever device was set before.
			if (BluetoothAdapter.checkBluetoothAddress(boundDevice.getAddress())) {
				bluetoothDevice = BluetoothAdapter.getDefaultAdapter()
						.getRemoteDevice(boundDevice.getAddress());
			} else {
				String statusString = getString(R.string.box_mac_invalid);
				ToastUtil.show(YKqTypeTwoActivity.this, statusString);
			}

			// Created on first use, so the setHandler call below never runs on a null telecontrol.
			if (AppApplication.getInstance().getTelecontrol() == null) {
				AppApplication.getInstance().createTelecontrol();
			}
			// Must happen before the query is sent, so its reply reaches this activity's handler.
			AppApplication.getInstance().getTelecontrol().setHandler(messageHandler);
			
			// Each resume sends a query to the box, with send state 84.
			sendState = 84;
			pendingCode = null;
			if (bluetoothDevice != null)
				pendingCode = CommandBuilder.buildQueryCommand(YKqTypeTwoActivity.this,
						bluetoothDevice.getAddress());
			if (!TextUtils.isEmpty(pendingCode)) {
				AppApplication.getInstance().getTelecontrol().sendCommand(YKqTypeTwoActivity.this,
						bluetoothDevice, pendingCode, 84);
			} else {
				// Unlike a key send, a failed query build shows a toast here rather than posting
				// to failHandler.
				String bleSendFail = getString(R.string.box_command_failed);
				ToastUtil.show(YKqTypeTwoActivity.this, bleSendFail);
			}
		}
	}
	
	// 按下时开始重复发送，抬起时停止
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each touched button repeats the key index and code that its click sends.
		String code = null;

		// Stays 0 only for a view not listed below; every view with this listener is listed.
		int idx = 0;
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.ykq_type2_b_two_vol_down:
				idx = 3;
				// The code is taken from irCode whenever it was loaded, even on the sendKey path;
				// without it the repeat task gets a null code.
				if(irCode!=null)code = irCode.getOn();
				break;
			case R.id.ykq_type2_b_input:
				idx = 6;
				if(irCode!=null)code = irCode.getRight();
				break;
			case R.id.ykq_type2_b_pip:
				idx = 5;
				if(irCode!=null)code = irCode.getLeft();
				break;
			case R.id.ykq_type2_b_two_ch_up:
				idx = 4;
				if(irCode!=null)code = irCode.getUnderThe();
				break;
			case R.id.ykq_type2_volume_up:
				idx = 10;
				if(irCode!=null)code = irCode.getVolumePlus();
				break;
			case R.id.ykq_type2_channel_up:
				idx = 11;
				if(irCode!=null)code = irCode.getVolumeReduction();
				break;
			}
			// Every press replaces any running repeat with a new timer for this key.
			startRepeat(idx, code);

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only ACTION_UP and ACTION_CANCEL stop the repeat; other actions such as move leave
			// it running.
			stopRepeat();
			break;
		}

		// Returning false leaves the event to the button, so it still shows its pressed state and
		// fires onClick on release.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the database is closed here; the cursor was already closed in loadIrData.
		if (database != null) {
			database.close();
		}
	}
}
