/*
 * Shows a grid of custom remote keys built from a KeyItem handed in through static fields, and
 * sends door commands over Bluetooth through the application's telecontrol object. launch stores
 * the name, remark and KeyItem in statics before starting the activity. onCreate uses the name for
 * the title and restores the door state from preferences. onResume resolves the Bluetooth device,
 * registers the message handler, sends a state query and rebuilds the key lists behind the grid.
 * sendOpenCommand and sendCloseCommand share the device, commandCode and response fields with
 * onResume, and without a resolved device they only show the bad_command toast.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.model.ControlItem;
import com.elrario.remotecontrol.model.KeyItem;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YbjActivity extends BaseActivity {

	/**
	 * Static, so the last DeviceInfo taken from the application callback outlives this instance;
	 * onResume keeps the older value whenever the callback returns null.
	 */
	public static DeviceInfo connection;
	/**
	 * Assigned in onResume only when the address is valid, so a later resume with a bad address
	 * leaves the earlier device in place.
	 */
	static BluetoothDevice device;
	/**
	 * Written by launch; onCreate appends the title suffix to it, or uses the plain title when it
	 * is null or empty.
	 */
	static String deviceName;
	static String remoteName;
	/**
	 * The KeyItem whose thirty key labels fill the grid; launch sets it and onAction forwards it
	 * to YbjSetActivity under the "ybj" extra.
	 */
	static KeyItem settings;

	SharedPreferences prefs;

	TextView emptyView;
	GridView gridView;
	KeyAdapter adapter;

	private Map<Integer, Integer> indexMap;
	/**
	 * One single-entry map per shown key, added in the same loop pass as its ControlItem, so index
	 * i here and in itemList describe the same key.
	 */
	List<Map<Integer, String>> displayRows;
	private List<Map<Integer, String>> itemMaps;

	private boolean ready = true;
	/**
	 * Holds the last command string built for sending; null or empty means building failed and
	 * nothing is sent.
	 */
	private String response = null;
	boolean busy = false;

	/** 自定义遥控列表，用于填充列表 */
	static List<ControlItem> itemList;

	List<Integer> codes;
	/**
	 * 门的状态 true 打开
	 */
	boolean opened = true;
	/**
	 * Set to 71, 72 or 84 right before each build and passed to sendCommand together with the
	 * command string.
	 */
	int commandCode;

	String statusText;
	String hint;

	/**
	 * This handler is registered with the telecontrol through setHandler on every onResume.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new YbjMessageHandler(this);
	String buffer = "";

	/**
	 * Looks up the system vibrator service and runs it for the given duration, so 200 vibrates for
	 * 200 ms.
	 */
	public static void vibrate5(Activity activity, long milliseconds) {
		Vibrator vibrator = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}

	/**
	 * Passes the arguments through static fields instead of Intent extras; they must be set before
	 * startActivity because the new instance reads them in onCreate and onResume.
	 */
	public static void launch(Context context, String name, KeyItem settings,
			String remark) {
		remoteName = remark;
		deviceName = name;
		YbjActivity.settings = settings;
		context.startActivity(new Intent(context, YbjActivity.class));
	}

	/**
	 * 获取指定开关编号
	 */
	List<Integer> parseCodes(String state) {
		// Returns null, not an empty list, when the input is null, empty or shorter than five
		// characters, so "AB12" gives null.
		List<Integer> results = null;
		if (TextUtils.isEmpty(state) || state.length() < 5) {
			return results;
		}

		// The first two characters are dropped and the rest is cut into three-character groups; a
		// shorter tail is ignored. Example: "AB1234567" becomes "1234567", giving groups "123" and
		// "456" while "7" is dropped.
		state = state.substring(2);
		List<String> items = new ArrayList<String>();
		// 每三个字符拆分为一项
		for (int i = 0; i < state.length() / 3; i++) {
			if (state.length() >= 3) {
				items.add(state.substring(i * 3, i * 3 + 3));
			}
		}

		if (items.size() < 1) {// 判断是否将状态字符串尽行了拆分
			return results;
		}
		results = new ArrayList<Integer>();
		for (String item : items) {
			// Only the last character of each group becomes the number, so the groups above yield
			// [3, 6]; a group ending in a non-digit makes Integer.valueOf throw
			// NumberFormatException.
			results.add(Integer.valueOf(item.substring(item.length() - 1)));
		}

		return results;
	}

	/**
	 * Builds an open command for the given door from the device address, a fixed 24-character
	 * string and code 71, then sends it through the application's telecontrol.
	 */
	final void sendOpenCommand(int door) {
		// commandCode is set before building so the same code travels with the command into
		// sendCommand.
		commandCode = 71;
		response = null;
		// device is only assigned in onResume, and only for a valid address. If that never
		// succeeded, no command is built.
		response = device == null ? null : CommandBuilder.buildControlCommand(this, device.getAddress(),
				"123456789098765432101234", 71, door);
		// TextUtils.isEmpty covers both a null result and an empty string, so either case shows
		// bad_command instead of sending.
		if (!TextUtils.isEmpty(response)) {
			// getTelecontrol is created on demand in onResume, so this send relies on onResume
			// having run first.
			AppApplication.getInstance().getTelecontrol()
					.sendCommand(this, device, response, commandCode);
		} else {
			ToastUtil.show(this, getString(R.string.bad_command));
		}
	}

	/**
	 * Same flow as sendOpenCommand with code 72; a null device or an empty build result shows
	 * bad_command.
	 */
	final void sendCloseCommand(int door) {
		commandCode = 72;
		response = null;
		response = device == null ? null : CommandBuilder.buildControlCommand(this, device.getAddress(),
				"123456789098765432101234", 72, door);
		if (!TextUtils.isEmpty(response)) {
			AppApplication.getInstance().getTelecontrol()
					.sendCommand(this, device, response, commandCode);
		} else {
			ToastUtil.show(this, getString(R.string.bad_command));
		}
	}
	/**
	 * 操作自定义按键
	 * 
	 */

	public void onAction(View view) {
		Intent intent = null;
		// Only the right title-bar button is handled; other ids fall through and do nothing. The
		// static settings go out as a Serializable extra under "ybj", which YbjSetActivity reads
		// in its onResume.
		switch (view.getId()) {

		case R.id.text_right:

			intent = new Intent(this, YbjSetActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("ybj", settings);
			intent.putExtras(bundle);
			startActivity(intent);

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control2);

		// The title is deviceName followed by the other-remote suffix, or the generic title when
		// no name was launched.
		if (TextUtils.isEmpty(deviceName)) {
			setTitle3(getString(R.string.title_my_remote));
		} else {
			setTitle3(deviceName
					+ getString(R.string.title_my_other_remote));
		}

		initTitleBar();

		setRightButtonIcon(R.drawable.ic_set);

		emptyView = (TextView) findViewById(R.id.img_empty_view);
		gridView = (GridView) findViewById(R.id.id_gridview);
		// Made visible here; onResume hides it again when no key has a label.
		gridView.setVisibility(View.VISIBLE);

		prefs = PrefsUtil.getPreferences(this);

		// A stored 1 means opened; any other value, including the default 0 when the key is
		// missing, sets opened to false and overrides the field's initial true.
		int state = prefs.getInt("isOpen", 0);
		opened = state == 1 ? true : false;

		prefs = PrefsUtil.getPreferences(this);
		// Both receive this activity; onResume later refreshes the adapter once the lists are
		// rebuilt.
		gridView.setOnItemClickListener(new YbjItemClickListener(this));
		adapter = new KeyAdapter(this);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null callback keeps the previous static connection instead of clearing it.
		if (AppApplication.getInstance().getTelecontrolCallback() != null) {
			connection = AppApplication.getInstance().getTelecontrolCallback();
		}

		// checkBluetoothAddress accepts only an upper-case colon-separated address such as
		// 00:11:22:AA:BB:CC; anything else shows bad_device_address and keeps the earlier device.
		if (BluetoothAdapter.checkBluetoothAddress(connection.getAddress())) {
			device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
					connection.getAddress());
		} else {
			ToastUtil.show(this, getString(R.string.bad_device_address));
		}

		// Creating the telecontrol on demand gives the handler registration, the query below and
		// later open or close sends an object to call.
		if (AppApplication.getInstance().getTelecontrol() == null) {
			AppApplication.getInstance().createTelecontrol();
		}
		AppApplication.getInstance().getTelecontrol().setHandler(handler);

		// 发送门状态指令
		commandCode = 84;
		// The state query uses code 84 and no door number; with no resolved device it falls back
		// to the bad_command toast.
		response = null;
		response = device == null ? null : CommandBuilder.buildQueryCommand(this, device.getAddress());
		if (!TextUtils.isEmpty(response)) {
			AppApplication.getInstance().getTelecontrol()
					.sendCommand(this, device, response, commandCode);
		} else {
			ToastUtil.show(this, getString(R.string.bad_command));
		}


		// Thirty single-entry maps, one per key slot, keyed 1 to 30 in the same order as getKey1
		// to getKey30.
		Map<Integer, String> map0;
		Map<Integer, String> map1;
		Map<Integer, String> map2;
		Map<Integer, String> map3;
		Map<Integer, String> map4;
		Map<Integer, String> map5;
		Map<Integer, String> map6;
		Map<Integer, String> map7;
		Map<Integer, String> map8;
		Map<Integer, String> map9;
		Map<Integer, String> map10;
		Map<Integer, String> map11;
		Map<Integer, String> map12;
		Map<Integer, String> map13;
		Map<Integer, String> map14;
		Map<Integer, String> map15;
		Map<Integer, String> map16;
		Map<Integer, String> map17;
		Map<Integer, String> map18;
		Map<Integer, String> map19;
		Map<Integer, String> map20;
		Map<Integer, String> map21;
		Map<Integer, String> map22;
		Map<Integer, String> map23;
		Map<Integer, String> map24;
		Map<Integer, String> map25;
		Map<Integer, String> map26;
		Map<Integer, String> map27;
		Map<Integer, String> map28;
		Map<Integer, String> map29;

		// With null settings the lists keep whatever an earlier build left, so the grid shows that
		// content or the empty view.
		if (settings != null) {
			// New lists on each resume replace rather than extend the static itemList, so repeated
			// resumes do not duplicate keys.
			itemMaps = new ArrayList<Map<Integer, String>>();
			displayRows = new ArrayList<Map<Integer, String>>();
			itemList = new ArrayList<ControlItem>();
			indexMap = new HashMap<Integer, Integer>();
			map0 = new HashMap<Integer, String>();
			map0.put(1, settings.getKey1());
			itemMaps.add(map0);

			map1 = new HashMap<Integer, String>();
			map1.put(2, settings.getKey2());
			itemMaps.add(map1);

			map2 = new HashMap<Integer, String>();
			map2.put(3, settings.getKey3());
			itemMaps.add(map2);

			map3 = new HashMap<Integer, String>();
			map3.put(4, settings.getKey4());
			itemMaps.add(map3);

			map4 = new HashMap<Integer, String>();
			map4.put(5, settings.getKey5());
			itemMaps.add(map4);

			map5 = new HashMap<Integer, String>();
			map5.put(6, settings.getKey6());
			itemMaps.add(map5);

			map6 = new HashMap<Integer, String>();
			map6.put(7, settings.getKey7());
			itemMaps.add(map6);

			map7 = new HashMap<Integer, String>();
			map7.put(8, settings.getKey8());
			itemMaps.add(map7);

			map8 = new HashMap<Integer, String>();
			map8.put(9, settings.getKey9());
			itemMaps.add(map8);

			map9 = new HashMap<Integer, String>();
			map9.put(10, settings.getKey10());
			itemMaps.add(map9);

			map10 = new HashMap<Integer, String>();
			map10.put(11, settings.getKey11());
			itemMaps.add(map10);

			map11 = new HashMap<Integer, String>();
			map11.put(12, settings.getKey12());
			itemMaps.add(map11);

			map12 = new HashMap<Integer, String>();
			map12.put(13, settings.getKey13());
			itemMaps.add(map12);

			map13 = new HashMap<Integer, String>();
			map13.put(14, settings.getKey14());
			itemMaps.add(map13);

			map14 = new HashMap<Integer, String>();
			map14.put(15, settings.getKey15());
			itemMaps.add(map14);

			map15 = new HashMap<Integer, String>();
			map15.put(16, settings.getKey16());
			itemMaps.add(map15);

			map16 = new HashMap<Integer, String>();
			map16.put(17, settings.getKey17());
			itemMaps.add(map16);

			map17 = new HashMap<Integer, String>();
			map17.put(18, settings.getKey18());
			itemMaps.add(map17);

			map18 = new HashMap<Integer, String>();
			map18.put(19, settings.getKey19());
			itemMaps.add(map18);

			map19 = new HashMap<Integer, String>();
			map19.put(20, settings.getKey20());
			itemMaps.add(map19);

			map20 = new HashMap<Integer, String>();
			map20.put(21, settings.getKey21());
			itemMaps.add(map20);

			map21 = new HashMap<Integer, String>();
			map21.put(22, settings.getKey22());
			itemMaps.add(map21);

			map22 = new HashMap<Integer, String>();
			map22.put(23, settings.getKey23());
			itemMaps.add(map22);

			map23 = new HashMap<Integer, String>();
			map23.put(24, settings.getKey24());
			itemMaps.add(map23);

			map24 = new HashMap<Integer, String>();
			map24.put(25, settings.getKey25());
			itemMaps.add(map24);

			map25 = new HashMap<Integer, String>();
			map25.put(26, settings.getKey26());
			itemMaps.add(map25);

			map26 = new HashMap<Integer, String>();
			map26.put(27, settings.getKey27());
			itemMaps.add(map26);

			map27 = new HashMap<Integer, String>();
			map27.put(28, settings.getKey28());
			itemMaps.add(map27);

			map28 = new HashMap<Integer, String>();
			map28.put(29, settings.getKey29());
			itemMaps.add(map28);

			map29 = new HashMap<Integer, String>();
			map29.put(30, settings.getKey30());
			itemMaps.add(map29);

			// Keeps only slots with a non-empty label. Example: key1 "Up", key2 null and key3
			// "Down" give two ControlItems with status 0, and displayRows becomes [{1=Up},
			// {3=Down}].
			for (int i = 0; i < itemMaps.size(); i++) {
				for (Map.Entry<Integer, String> entry : itemMaps.get(i).entrySet()) {
					if (entry != null) {
						if (!TextUtils
								.isEmpty(itemMaps.get(i).get(entry.getKey()))) {
							ControlItem controlItem = new ControlItem();
							controlItem.setCode(itemMaps.get(i).get(
									entry.getValue()));
							controlItem.setName(itemMaps.get(i).get(
									entry.getKey()));
							controlItem.setStatus(0);
							itemList.add(controlItem);
							displayRows.add(itemMaps.get(i));

						}
					}

				}
			}
		}
		// A null itemList (no settings ever given) or no labelled key shows the empty view and
		// hides the grid.
		if (itemList == null || itemList.size() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		} else {
			// Setting the adapter again after notifyDataSetChanged rebinds the grid to the rebuilt
			// lists.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new KeyAdapter(this);
			}
			gridView.setAdapter(adapter);
			emptyView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
	}

}
