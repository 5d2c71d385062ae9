/*
 * Runs a paged remote-control screen that sends on and off commands for 22 numbered items to a
 * Bluetooth device through the application's shared telecontrol object. Callers go through start,
 * which stores the device code, name and remote info in static fields that onCreate then reads.
 * Each onResume resolves the Bluetooth device from the stored DeviceInfo, installs the message
 * handler and sends a connect command with code 84. onClick sends nothing until connected is true;
 * after that each click flips one entry in itemStates and sends an on (71) or off (72) command for
 * that index. highlightItem and refreshItemState repaint the matching view, and refreshItemState
 * reads its look from the same map.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ConfirmDialog2;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电梯控制页面
 */
public class DiantiYkqActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so it outlives the activity; onResume replaces it with the application callback only
	 * when that is non-null, otherwise the value from an earlier resume is reused.
	 */
	public static DeviceInfo deviceInfo;
	/**
	 * Set only in onResume, and only when the address passes checkBluetoothAddress; sendOn and
	 * sendOff read its address when they build commands.
	 */
	static BluetoothDevice remoteDevice;
	/**
	 * These three statics are filled by start before the activity is launched rather than passed
	 * as Intent extras, so the most recent call to start decides what any later onCreate reads.
	 */
	static String deviceCode;
	static String deviceName;
	static RemoteInfo remoteInfo;
	/**
	 * Remote identifier sent in every control command; onCreate takes it from remoteInfo, falls
	 * back to deviceCode when it is empty, and leaves it null when remoteInfo is null.
	 */
	String remoteId;
	/**
	 * Starts false, and onClick shows a disconnected toast and returns without sending while it
	 * stays false; this class assigns it nowhere else.
	 */
	boolean connected = false;

	private TextView statusText;

	/**
	 * Item containers are named by the same index as the itemStates keys (1 to 6 and 9 to 22; 7
	 * and 8 use the image buttons). This class never assigns them, yet highlightItem and
	 * refreshItemState dereference them, so they must be bound before either runs.
	 */
	LinearLayout itemLayout1;
	LinearLayout itemLayout2;
	LinearLayout itemLayout3;
	LinearLayout itemLayout4;
	LinearLayout itemLayout5;
	LinearLayout itemLayout6;

	LinearLayout itemLayout21;
	LinearLayout itemLayout22;

	LinearLayout itemLayout9;
	LinearLayout itemLayout10;
	LinearLayout itemLayout11;
	LinearLayout itemLayout12;

	LinearLayout itemLayout13;
	LinearLayout itemLayout14;
	LinearLayout itemLayout15;
	LinearLayout itemLayout16;

	LinearLayout itemLayout17;
	LinearLayout itemLayout18;
	LinearLayout itemLayout19;
	LinearLayout itemLayout20;

	/**
	 * Labels follow the same index scheme as the layouts above and carry the same precondition:
	 * they are recolored but never assigned in this class.
	 */
	TextView itemLabel1;
	TextView itemLabel2;
	TextView itemLabel3;
	TextView itemLabel4;
	TextView itemLabel5;
	TextView itemLabel6;

	TextView itemLabel21;
	TextView itemLabel22;

	TextView itemLabel9;
	TextView itemLabel10;
	TextView itemLabel11;
	TextView itemLabel12;

	TextView itemLabel13;
	TextView itemLabel14;
	TextView itemLabel15;
	TextView itemLabel16;

	TextView itemLabel17;
	TextView itemLabel18;
	TextView itemLabel19;
	TextView itemLabel20;

	/**
	 * On/off flag per item index 1 to 22, all seeded false in onCreate. onClick and
	 * refreshItemState unbox get() directly, so an index that was never put would return null and
	 * throw on unboxing.
	 */
	Map<Integer, Boolean> itemStates;

	/**
	 * Code of the last command sent: 84 with the connect command, 71 with on, 72 with off.
	 */
	int commandCode;

	/**
	 * sendOn and sendOff store the target index here before building their command.
	 */
	int selectedIndex = 0;

	private ViewPager pager;
	/**
	 * One indicator dot per pager page, in page order.
	 */
	private ImageView[] pageIndicators;
	private LinearLayout indicatorLayout;

	/**
	 * Page layouts for the pager; the array length fixes both the page count and the number of
	 * indicator dots.
	 */
	int[] pageImages = { R.layout.dianti_page_01, R.layout.dianti_page_02, R.layout.dianti_page_03,
			R.layout.dianti_page_04 };

	/**
	 * Stores the arguments in static fields before starting the activity, so onCreate must not run
	 * before this call has set them. Example: start(ctx, "X1", "", ri) leaves deviceName empty,
	 * and onCreate then uses the lift-control title string.
	 */
	public static void start(Context context, String deviceCode, String deviceName, RemoteInfo ri) {
		remoteInfo = ri;
		DiantiYkqActivity.deviceCode = deviceCode;
		DiantiYkqActivity.deviceName = deviceName;
		context.startActivity(new Intent(context, DiantiYkqActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_diantiykq);

		// An empty or null device name falls back to the generic title string.
		if (!TextUtils.isEmpty(deviceName))
			setTitle3(deviceName);
		else
			setTitle3(getString(R.string.func_lift_control));

		showProgressMessage(getString(R.string.searching));

		statusText = (TextView) this.findViewById(R.id.status_text);
		secondButton = (ImageButton) findViewById(R.id.model_door_second_button);
		firstButton = (ImageButton) findViewById(R.id.model_door_first_button);

		pager = (ViewPager) this.findViewById(R.id.pager);
		indicatorLayout = (LinearLayout) this.findViewById(R.id.indicator);

		// Builds the dots by hand: each is 12 by 12 pixels with 5-pixel side margins, and only dot
		// 0 starts on, matching the pager's first page.
		pageIndicators = new ImageView[pageImages.length];
		for (int i = 0; i < pageIndicators.length; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
			params.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(params);

			pageIndicators[i] = imageView;
			if (i == 0) {
				pageIndicators[i].setBackgroundResource(R.drawable.indicator_on);
			} else {
				pageIndicators[i].setBackgroundResource(R.drawable.indicator_off);
			}
			indicatorLayout.addView(imageView);
		}
		// The adapter and the page-change listener both receive this activity along with the page
		// layouts.
		pager.setAdapter(new DiantiPagerAdapter(this, this, pageImages));
		pager.setOnPageChangeListener(new DiantiYkqPageChangeListener(this));

		secondButton.setOnClickListener(this);
		firstButton.setOnClickListener(this);

		// Every index used by onClick and refreshItemState must be seeded here; removing one makes
		// the next get() unbox null.
		itemStates = new HashMap<Integer, Boolean>();
		itemStates.put(1, false);
		itemStates.put(2, false);
		itemStates.put(3, false);
		itemStates.put(4, false);
		itemStates.put(5, false);
		itemStates.put(6, false);
		itemStates.put(7, false);
		itemStates.put(8, false);

		itemStates.put(9, false);
		itemStates.put(10, false);
		itemStates.put(11, false);
		itemStates.put(12, false);
		itemStates.put(13, false);
		itemStates.put(14, false);
		itemStates.put(15, false);
		itemStates.put(16, false);

		itemStates.put(17, false);
		itemStates.put(18, false);
		itemStates.put(19, false);
		itemStates.put(20, false);

		itemStates.put(21, false);
		itemStates.put(22, false);

		// Example: a remoteInfo whose remote id is "" gives remoteId = deviceCode; a null
		// remoteInfo skips this block and remoteId stays null.
		if (remoteInfo != null) {
			remoteId = remoteInfo.getRemoteId();
			if (TextUtils.isEmpty(remoteId))
				remoteId = deviceCode;
		}
	}

	String pendingCode;
	String lastSignal;
	String statusCode;

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// Only a non-null callback replaces deviceInfo; otherwise the static value from before is
		// used, and getAddress below is called on it either way.
		if (AppApplication.getInstance2().getTelecontrolCallback() != null)
			deviceInfo = AppApplication.getInstance2().getTelecontrolCallback();

		// With an invalid MAC only a toast is shown and nothing is sent.
		if (BluetoothAdapter.checkBluetoothAddress(deviceInfo.getAddress())) {
			// The remote device object is looked up from the default adapter by the validated
			// address.
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			remoteDevice = mBluetoothAdapter.getRemoteDevice(deviceInfo.getAddress());
		} else {
			ToastUtil.show(this, getString(R.string.err_blue_mac_invalid));
			return;
		}

		// The shared telecontrol is created lazily, so the first screen to resume builds it and
		// later ones reuse it.
		if (AppApplication.getInstance2().getTelecontrol() == null) {
			AppApplication.getInstance2().createTelecontrol();
		}

		// The handler is set before the connect command is sent so replies to that command reach
		// this screen's handler; this repeats on every resume.
		AppApplication.getInstance2().getTelecontrol().setHandler(messageHandler);

		// Connect uses code 84, and the same code is passed to sendCommand so the reply can be
		// matched to it.
		commandCode = 84;
		response = null;
		// An empty result from the builder is treated as an encryption failure: a toast is shown
		// and nothing is sent.
		response = CommandBuilder.buildConnectCommand(this, remoteDevice.getAddress());

		if (!TextUtils.isEmpty(response)) {
			AppApplication.getInstance2().getTelecontrol()
					.sendCommand(this, remoteDevice, response, 84);
		} else {
			ToastUtil.show(this, getString(R.string.err_encrypt_error));
		}
	}

	/**
	 * Holds the most recently built command string; each connect, on or off call rebuilds it.
	 */
	private String response = null;

	List<Integer> codeList;

	/**
	 * Built with this activity and handed to the telecontrol in every onResume.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new DiantiYkqMessageHandler(this);

	Handler statusHandler = new StatusHandler(this);

	/**
	 * Builds a control command from the device address, remoteId, code 72 and the item index, then
	 * sends it with the same code. Example: sendOff(7) sets selectedIndex to 7 and commandCode to
	 * 72; if the builder returns empty, only the encryption toast appears.
	 */
	private void sendOff(int index) {
		selectedIndex = index;
		commandCode = 72;
		response = null;
		response = CommandBuilder.buildControlCommand(this, remoteDevice.getAddress(), remoteId,
				72, index);
		if (!TextUtils.isEmpty(response)) {
			AppApplication
					.getInstance2()
					.getTelecontrol()
					.sendCommand(this, remoteDevice, response,
							72);
		} else {
			ToastUtil.show(this, getString(R.string.err_encrypt_error));
		}
	}

	/**
	 * Same flow as sendOff but with code 71. Example: sendOn(21) sets selectedIndex to 21 and
	 * commandCode to 71 before sending.
	 */
	private void sendOn(int index) {
		selectedIndex = index;
		commandCode = 71;
		response = null;
		response = CommandBuilder.buildControlCommand(this, remoteDevice.getAddress(), remoteId,
				71, index);
		if (!TextUtils.isEmpty(response)) {
			AppApplication
					.getInstance2()
					.getTelecontrol()
					.sendCommand(this, remoteDevice, response,
							71);
		} else {
			ToastUtil.show(this, getString(R.string.err_encrypt_error));
		}
	}

	// Skips a two-character prefix, splits the rest into three-character groups
	// and keeps the last digit of each group.
	List<Integer> parseCodes(String strCodes) {
		// Inputs shorter than five characters give null; five is the shortest that leaves one full
		// three-character group after the prefix.
		if (TextUtils.isEmpty(strCodes) || strCodes.length() < 5)
			return null;

		// Example: "AB1234567" becomes "1234567"; 7 / 3 = 2 groups, "123" and "456", the trailing
		// "7" is dropped, and the result is [3, 6].
		strCodes = strCodes.substring(2);
		// This local list of strings is separate from the codeList field, which this method does
		// not touch.
		List<String> codeList = new ArrayList<String>();

		for (int i = 0; i < strCodes.length() / 3; i++) {
			if (strCodes.length() >= 3)
				codeList.add(strCodes.substring(i * 3, i * 3 + 3));
		}

		if (codeList.size() < 1)
			return null;

		List<Integer> intCodeList = new ArrayList<Integer>();
		for (String strCode : codeList) {
			// The last character of each group must be a digit; anything else makes
			// Integer.valueOf throw NumberFormatException.
			String intCode = strCode.substring(strCode.length() - 1);
			intCodeList.add(Integer.valueOf(intCode));
		}

		return intCodeList;
	}

	/**
	 * Turns on the dot at index and turns off all others; an index outside the array leaves every
	 * dot off.
	 */
	final void selectPage(int index) {
		for (int i = 0; i < pageIndicators.length; i++) {
			if (i == index) {
				pageIndicators[i].setBackgroundResource(R.drawable.indicator_on);
			} else {
				pageIndicators[i].setBackgroundResource(R.drawable.indicator_off);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The connection check comes first so that no click changes itemStates while disconnected.
		if (!connected) {
			ToastUtil.show(this, getString(R.string.err_disconnected));
			return;
		}

		// View ids map to item indexes: the first and second door buttons to 7 and 8, a to f to 1
		// to 6, g to m to 9 to 15, r to 16, up, dispatch, down and open to 17 to 20, and zhao and
		// hui to 21 and 22.
		switch (v.getId()) {
		case R.id.model_door_first_button:
			// Each case reads the current flag, sends the opposite command and then stores the new
			// flag. Example: flag 7 false leads to sendOn(7), then true. The flag flips even when
			// the builder returned empty and only a toast was shown.
			if (itemStates.get(7)) {
				sendOff(7);
				itemStates.put(7, false);
			} else {
				sendOn(7);
				itemStates.put(7, true);
			}

			break;
		case R.id.model_door_second_button:
			if (itemStates.get(8)) {
				sendOff(8);
				itemStates.put(8, false);
			} else {
				sendOn(8);
				itemStates.put(8, true);
			}

			break;
		case R.id.a_item_layout:
			if (itemStates.get(1)) {
				sendOff(1);
				itemStates.put(1, false);
			} else {
				sendOn(1);
				itemStates.put(1, true);
			}
			break;
		case R.id.b_item_layout:
			if (itemStates.get(2)) {
				sendOff(2);
				itemStates.put(2, false);
			} else {
				sendOn(2);
				itemStates.put(2, true);
			}

			break;
		case R.id.c_item_layout:
			if (itemStates.get(3)) {
				sendOff(3);
				itemStates.put(3, false);
			} else {
				sendOn(3);
				itemStates.put(3, true);
			}

			break;
		case R.id.d_item_layout:
			if (itemStates.get(4)) {
				sendOff(4);
				itemStates.put(4, false);
			} else {
				sendOn(4);
				itemStates.put(4, true);
			}

			break;
		case R.id.e_item_layout:
			if (itemStates.get(5)) {
				sendOff(5);
				itemStates.put(5, false);
			} else {
				sendOn(5);
				itemStates.put(5, true);
			}

			break;
		case R.id.f_item_layout:
			if (itemStates.get(6)) {
				sendOff(6);
				itemStates.put(6, false);
			} else {
				sendOn(6);
				itemStates.put(6, true);
			}

			break;
		case R.id.zhao_item_layout:
			if (itemStates.get(21)) {
				sendOff(21);
				itemStates.put(21, false);
			} else {
				sendOn(21);
				itemStates.put(21, true);
			}

			break;
		case R.id.hui_item_layout:
			if (itemStates.get(22)) {
				sendOff(22);
				itemStates.put(22, false);
			} else {
				sendOn(22);
				itemStates.put(22, true);
			}
			break;

		case R.id.g_item_layout:
			if (itemStates.get(9)) {
				sendOff(9);
				itemStates.put(9, false);
			} else {
				sendOn(9);
				itemStates.put(9, true);
			}

			break;
		case R.id.h_item_layout:
			if (itemStates.get(10)) {
				sendOff(10);
				itemStates.put(10, false);
			} else {
				sendOn(10);
				itemStates.put(10, true);
			}

			break;
		case R.id.i_item_layout:
			if (itemStates.get(11)) {
				sendOff(11);
				itemStates.put(11, false);
			} else {
				sendOn(11);
				itemStates.put(11, true);
			}

			break;
		case R.id.j_item_layout:
			if (itemStates.get(12)) {
				sendOff(12);
				itemStates.put(12, false);
			} else {
				sendOn(12);
				itemStates.put(12, true);
			}

			break;
		case R.id.k_item_layout:
			if (itemStates.get(13)) {
				sendOff(13);
				itemStates.put(13, false);
			} else {
				sendOn(13);
				itemStates.put(13, true);
			}

			break;
		case R.id.l_item_layout:
			if (itemStates.get(14)) {
				sendOff(14);
				itemStates.put(14, false);
			} else {
				sendOn(14);
				itemStates.put(14, true);
			}

			break;
		case R.id.m_item_layout:
			if (itemStates.get(15)) {
				sendOff(15);
				itemStates.put(15, false);
			} else {
				sendOn(15);
				itemStates.put(15, true);
			}

			break;
		case R.id.r_item_layout:
			if (itemStates.get(16)) {
				sendOff(16);
				itemStates.put(16, false);
			} else {
				sendOn(16);
				itemStates.put(16, true);
			}

			break;
		case R.id.up_item_layout:
			if (itemStates.get(17)) {
				sendOff(17);
				itemStates.put(17, false);
			} else {
				sendOn(17);
				itemStates.put(17, true);
			}

			break;
		case R.id.dispatch_item_layout:
			if (itemStates.get(18)) {
				sendOff(18);
				itemStates.put(18, false);
			} else {
				sendOn(18);
				itemStates.put(18, true);
			}

			break;
		case R.id.down_item_layout:
			if (itemStates.get(19)) {
				sendOff(19);
				itemStates.put(19, false);
			} else {
				sendOn(19);
				itemStates.put(19, true);
			}

			break;
		case R.id.open_item_layout:
			if (itemStates.get(20)) {
				sendOff(20);
				itemStates.put(20, false);
			} else {
				sendOn(20);
				itemStates.put(20, true);
			}

			break;

		default:
			break;
		}
	}

	private ImageButton firstButton;
	private ImageButton secondButton;

	/**
	 * Applies the selected look (white label on the ordered background, or the selected button
	 * image) for one index without reading or changing itemStates.
	 */
	final void highlightItem(int index) {
		switch (index) {
		case 1:
			itemLabel1.setTextColor(getResources().getColor(R.color.white));
			itemLayout1.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 2:
			itemLabel2.setTextColor(getResources().getColor(R.color.white));
			itemLayout2.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 3:
			itemLabel3.setTextColor(getResources().getColor(R.color.white));
			itemLayout3.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 4:
			itemLabel4.setTextColor(getResources().getColor(R.color.white));
			itemLayout4.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 5:
			itemLabel5.setTextColor(getResources().getColor(R.color.white));
			itemLayout5.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 6:
			itemLabel6.setTextColor(getResources().getColor(R.color.white));
			itemLayout6.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 7:
			// Indexes 7 and 8 have no label or layout; only the image button background changes.
			firstButton.setBackgroundResource(R.drawable.model_door_first_selected);
			break;
		case 8:
			secondButton.setBackgroundResource(R.drawable.model_door_second_selected);
			break;
		case 9:
			itemLabel9.setTextColor(getResources().getColor(R.color.white));
			itemLayout9.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 10:
			itemLabel10.setTextColor(getResources().getColor(R.color.white));
			itemLayout10.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 11:
			itemLabel11.setTextColor(getResources().getColor(R.color.white));
			itemLayout11.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 12:
			itemLabel12.setTextColor(getResources().getColor(R.color.white));
			itemLayout12.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 13:
			itemLabel13.setTextColor(getResources().getColor(R.color.white));
			itemLayout13.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 14:
			itemLabel14.setTextColor(getResources().getColor(R.color.white));
			itemLayout14.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 15:
			itemLabel15.setTextColor(getResources().getColor(R.color.white));
			itemLayout15.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 16:
			itemLabel16.setTextColor(getResources().getColor(R.color.white));
			itemLayout16.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 17:
			itemLabel17.setTextColor(getResources().getColor(R.color.white));
			itemLayout17.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 18:
			itemLabel18.setTextColor(getResources().getColor(R.color.white));
			itemLayout18.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 19:
			itemLabel19.setTextColor(getResources().getColor(R.color.white));
			itemLayout19.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 20:
			itemLabel20.setTextColor(getResources().getColor(R.color.white));
			itemLayout20.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 21:
			itemLabel21.setTextColor(getResources().getColor(R.color.white));
			itemLayout21.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		case 22:
			itemLabel22.setTextColor(getResources().getColor(R.color.white));
			itemLayout22.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			break;
		// Any index outside 1 to 22 is ignored.
		default:
			break;
		}
	}

	/**
	 * Repaints one item from its itemStates flag: true gives a white label on the ordered
	 * background, false gives the orange text color on the hollow background.
	 */
	@SuppressLint("ResourceAsColor")
	final void refreshItemState(int index) {
		switch (index) {
		case 1:
			if (itemStates.get(1)) {
				itemLabel1.setTextColor(getResources().getColor(R.color.white));
				itemLayout1.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel1.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout1.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}
			break;
		case 2:
			if (itemStates.get(2)) {
				itemLabel2.setTextColor(getResources().getColor(R.color.white));
				itemLayout2.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel2.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout2.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;
		case 3:
			if (itemStates.get(3)) {
				itemLabel3.setTextColor(getResources().getColor(R.color.white));
				itemLayout3.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel3.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout3.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;
		case 4:
			if (itemStates.get(4)) {
				itemLabel4.setTextColor(getResources().getColor(R.color.white));
				itemLayout4.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel4.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout4.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;
		case 5:
			if (itemStates.get(5)) {
				itemLabel5.setTextColor(getResources().getColor(R.color.white));
				itemLayout5.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel5.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout5.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;
		case 6:
			if (itemStates.get(6)) {
				itemLabel6.setTextColor(getResources().getColor(R.color.white));
				itemLayout6.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel6.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout6.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;
		case 7:
			// For 7 and 8 the true branch also sets statusText; the false branch changes only the
			// button background and leaves the last status text in place.
			if (itemStates.get(7)) {
				firstButton.setBackgroundResource(R.drawable.model_door_first_selected);
				statusText.setText(R.string.open_accept);
			} else {
				firstButton.setBackgroundResource(R.drawable.model_door_first_selected_hollow);
			}

			break;
		case 8:
			if (itemStates.get(8)) {
				secondButton.setBackgroundResource(R.drawable.model_door_second_selected);
				statusText.setText(R.string.close_accept);
			} else {
				secondButton.setBackgroundResource(R.drawable.model_door_first_selected_hollow);
			}

			break;
		case 9:
			if (itemStates.get(9)) {
				itemLabel9.setTextColor(getResources().getColor(R.color.white));
				itemLayout9.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel9.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout9.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;
		case 10:
			if (itemStates.get(10)) {
				itemLabel10.setTextColor(getResources().getColor(R.color.white));
				itemLayout10.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel10.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout10.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;
		case 11:
			if (itemStates.get(11)) {
				itemLabel11.setTextColor(getResources().getColor(R.color.white));
				itemLayout11.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel11.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout11.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;
		case 12:
			if (itemStates.get(12)) {
				itemLabel12.setTextColor(getResources().getColor(R.color.white));
				itemLayout12.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel12.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout12.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;
		case 13:
			if (itemStates.get(13)) {
				itemLabel13.setTextColor(getResources().getColor(R.color.white));
				itemLayout13.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel13.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout13.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;
		case 14:
			if (itemStates.get(14)) {
				itemLabel14.setTextColor(getResources().getColor(R.color.white));
				itemLayout14.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel14.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout14.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;
		case 15:
			if (itemStates.get(15)) {
				itemLabel15.setTextColor(getResources().getColor(R.color.white));
				itemLayout15.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel15.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout15.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;
		case 16:
			if (itemStates.get(16)) {
				itemLabel16.setTextColor(getResources().getColor(R.color.white));
				itemLayout16.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel16.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout16.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;
		case 17:
			if (itemStates.get(17)) {
				itemLabel17.setTextColor(getResources().getColor(R.color.white));
				itemLayout17.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel17.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout17.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;
		case 18:
			if (itemStates.get(18)) {
				itemLabel18.setTextColor(getResources().getColor(R.color.white));
				itemLayout18.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel18.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout18.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;
		case 19:
			if (itemStates.get(19)) {
				itemLabel19.setTextColor(getResources().getColor(R.color.white));
				itemLayout19.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel19.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout19.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;
		case 20:
			if (itemStates.get(20)) {
				itemLabel20.setTextColor(getResources().getColor(R.color.white));
				itemLayout20.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel20.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout20.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;
		case 21:
			if (itemStates.get(21)) {
				itemLabel21.setTextColor(getResources().getColor(R.color.white));
				itemLayout21.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel21.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout21.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;
		case 22:
			if (itemStates.get(22)) {
				itemLabel22.setTextColor(getResources().getColor(R.color.white));
				itemLayout22.setBackgroundResource(R.drawable.circle_bg_orange_ordered);
			} else {
				itemLabel22.setTextColor(getResources().getColor(R.color.text_orign));
				itemLayout22.setBackgroundResource(R.drawable.circle_bg_orange_hollow);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Reacts only to the action bar title menu id; every other view id is ignored.
	 */
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.action_bar_title_menu:
			showConfirmDialog();
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void showConfirmDialog() {
		// The dialog shows the device name as its message and uses the delete-remote text on its
		// confirm button.
		ConfirmDialog2 dialog = new ConfirmDialog2(this, false);
		dialog.setCancelable(true);
		dialog.setIconRes(R.color.dialog_message);
		dialog.setMessage(deviceName);
		dialog.setConfirmText(getString(R.string.delete_remote)).setDetailText("");
		// The confirm listener is built with this activity.
		dialog.setOnConfirmListener(new ConfirmClickListener(this));
		dialog.show();
	}
}
