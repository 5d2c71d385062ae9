/*
 * Shows the timers of a Bluetooth remote-control device and talks to that device through the
 * application-wide telecontrol object. launch stores the device name and a RemoteInfo in static
 * fields before starting the activity. onCreate builds the swipe-menu list, and each onResume
 * shows the list or the empty view according to the static dingshiList, then sends a query command
 * with code 84 when a device is known. sendAddTimer, sendUpdateTimer and sendDeleteTimer follow
 * the same steps with codes 75, 76 and 74. The remaining helpers turn yyMMddHHmm strings and
 * repeat flags into display text.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.dorsario.telecontrol.model.TimerItem;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DingshiListActivity extends BaseActivity {
	LinearLayout emptyView;
	TimerAdapter adapter;
	SwipeMenuListView listView;
	private BoxRepository timerStore;
	/**
	 * Static, so it outlives the activity. It is replaced from getTelecontrolCallback only when
	 * that is non-null; otherwise the last device stays in use.
	 */
	public static DeviceInfo currentDevice;
	/**
	 * Set by launch before the activity starts, because the Intent carries no extras; onCreate and
	 * onAction read it from here.
	 */
	static String deviceName;
	private static BluetoothDevice bluetoothDevice;
	/**
	 * Holds the query command built in onResume, which is sent with code 84.
	 */
	private String sessionKey = null;
	/**
	 * Set just before each send to the same code passed to sendCommand: 74 delete, 75 add, 76
	 * update, 84 query.
	 */
	int requestCode;
	static RemoteInfo remoteCallback;
	boolean pending = false;
	int counter = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new TimerHandler(this);
	/**
	 * Static and shared by all instances, so its contents survive the activity; onResume chooses
	 * the list or the empty view from its size.
	 */
	static List<TimerItem> dingshiList = new ArrayList<TimerItem>();

	/**
	 * Only fills the static fields and starts the activity, so a later launch overwrites the name
	 * and callback for any open instance.
	 */
	public static void launch(Context contex, String name, RemoteInfo imp) {
		remoteCallback = imp;
		deviceName = name;
		Intent intent = new Intent(contex, DingshiListActivity.class);
		contex.startActivity(intent);
	}

	/**
	 * Must run after setContentView, since the views are looked up from the inflated layout.
	 */
	private void initViews() {
		listView = (SwipeMenuListView) findViewById(R.id.listView);
		emptyView = (LinearLayout) findViewById(R.id.linearLayout_empty);
		timerStore = new BoxRepository(this);

		MenuCreator creator = new MenuCreator(this);

		listView.setOnItemClickListener(new ItemClickListener(this));
		adapter = new TimerAdapter(this);
		listView.setAdapter(adapter);
		listView.setMenuCreator(creator);

		listView.setOnMenuItemClickListener(new MenuItemClickListener(this));
	}

	// True when the yyMMddHHmm time lies at least one minute in the past.
	final boolean isTimeInPast(String time) {
		// A parse failure leaves the fields read so far and zeros for the rest. Empty input leaves
		// all five at zero, which gives a date near year zero, so the result is true.
		int year = 0;
		int month = 0;
		int day = 0;
		int hour = 0;
		int minute = 0;
		if (!TextUtils.isEmpty(time)) {
			try {
				year = Integer.parseInt("20" + time.substring(0, 2));
				month = Integer.parseInt(time.substring(2, 4));
				day = Integer.parseInt(time.substring(4, 6));
				hour = Integer.parseInt(time.substring(6, 8));
				minute = Integer.parseInt(time.substring(8, 10));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Date takes the year minus 1900 and a zero-based month. For example, "2403151030" becomes
		// 15 March 2024 at 10:30.
		Date date = new Date(year - 1900, month - 1, day, hour, minute);
		// A time inside the last 60 seconds is not yet treated as past; it must be at least one
		// minute before now.
		if (date.getTime() <= System.currentTimeMillis() - 60 * 1000) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Refreshes currentDevice, turns its address into a BluetoothDevice, creates the telecontrol
	 * object on first use, attaches the handler, records code 74 and sends the data. Empty data
	 * only shows a toast, after the handler has already been attached.
	 */
	final void sendDeleteTimer(String data) {
		if (AppApplication.getInstance().getTelecontrolCallback() != null) {
			currentDevice = AppApplication.getInstance().getTelecontrolCallback();
		}
		// checkBluetoothAddress accepts only the colon-separated, upper-case hexadecimal MAC
		// format; anything else ends the call with a toast.
		if (BluetoothAdapter.checkBluetoothAddress(currentDevice.getAddress())) {
			bluetoothDevice = BluetoothAdapter.getDefaultAdapter()
					.getRemoteDevice(currentDevice.getAddress());
		} else {
			// After an invalid address bluetoothDevice keeps its previous value, possibly null,
			// and no command is sent.
			ToastUtil.show(this, getString(R.string.Bluetooth_device_error));
			return;
		}
		if (AppApplication.getInstance().getTelecontrol() == null) {
			AppApplication.getInstance().createTelecontrol();
		}
		AppApplication.getInstance().getTelecontrol().setHandler(handler);
		requestCode = 74;
		if (!TextUtils.isEmpty(data)) {
			AppApplication.getInstance().getTelecontrol().sendCommand(this, bluetoothDevice, data, 74);
		} else {
			ToastUtil.show(this, getString(R.string.Add_sexpiry_time));
		}
	}

	/**
	 * Same sequence as sendDeleteTimer, but with code 75.
	 */
	final void sendAddTimer(String data) {
		if (AppApplication.getInstance().getTelecontrolCallback() != null) {
			currentDevice = AppApplication.getInstance().getTelecontrolCallback();
		}
		if (BluetoothAdapter.checkBluetoothAddress(currentDevice.getAddress())) {
			bluetoothDevice = BluetoothAdapter.getDefaultAdapter()
					.getRemoteDevice(currentDevice.getAddress());
		} else {
			ToastUtil.show(this, getString(R.string.Bluetooth_device_error));
			return;
		}
		if (AppApplication.getInstance().getTelecontrol() == null) {
			AppApplication.getInstance().createTelecontrol();
		}
		AppApplication.getInstance().getTelecontrol().setHandler(handler);
		requestCode = 75;
		if (!TextUtils.isEmpty(data)) {
			AppApplication.getInstance().getTelecontrol().sendCommand(this, bluetoothDevice, data, 75);
		} else {
			ToastUtil.show(this, getString(R.string.Add_sexpiry_time));
		}
	}

	/**
	 * Same sequence as sendDeleteTimer, but with code 76.
	 */
	final void sendUpdateTimer(String data) {
		if (AppApplication.getInstance().getTelecontrolCallback() != null) {
			currentDevice = AppApplication.getInstance().getTelecontrolCallback();
		}
		if (BluetoothAdapter.checkBluetoothAddress(currentDevice.getAddress())) {
			bluetoothDevice = BluetoothAdapter.getDefaultAdapter()
					.getRemoteDevice(currentDevice.getAddress());
		} else {
			ToastUtil.show(this, getString(R.string.Bluetooth_device_error));
			return;
		}
		if (AppApplication.getInstance().getTelecontrol() == null) {
			AppApplication.getInstance().createTelecontrol();
		}
		AppApplication.getInstance().getTelecontrol().setHandler(handler);
		requestCode = 76;
		if (!TextUtils.isEmpty(data)) {
			AppApplication.getInstance().getTelecontrol().sendCommand(this, bluetoothDevice, data, 76);
		} else {
			ToastUtil.show(this, getString(R.string.Add_sexpiry_time));
		}
	}

	/**
	 * Needs at least 10 characters and uses only the hour and minute. For example, "2403151030"
	 * gives "10 :  30"; empty input gives "".
	 */
	public String formatTime(String time) {
		String timeValue = "";
		if (TextUtils.isEmpty(time)) {
			return timeValue;
		} else {
			Calendar calendar = Calendar.getInstance();
			String hour = time.substring(6, 8) + " :  ";
			String minute = time.substring(8, 10);
			timeValue = hour + minute;
		}
		return timeValue;
	}

	/**
	 * For example, "2403151030" becomes "2024—03—15  10 :30". Input with fewer than 10 characters
	 * throws from substring.
	 */
	public String formatDate(String time) {
		String dateTime = "";
		if (!TextUtils.isEmpty(time)) {
			String year = "20" + time.substring(0, 2);
			String month = "—" + time.substring(2, 4);
			String day = "—" + time.substring(4, 6);
			String hour = "  " + time.substring(6, 8) + " :";
			String minute = time.substring(8, 10);
			dateTime = year + month + day + hour + minute;
			return dateTime;
		} else {
			return dateTime;
		}
	}

	public void onAction(View view) {
		switch(view.getId()){
		case R.id.imageView_dingshi_add:
			// Opens the add screen with the static name and callback from launch.
			AddDingshiActivity.start(this, deviceName, remoteCallback, null, false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingshi_list);
		// The device name is prefixed to the title only when launch supplied a non-empty one.
		if (!TextUtils.isEmpty(deviceName)) {
			setTitle3(deviceName + getString(R.string.Timer_setting));
		} else {
			setTitle3(getString(R.string.Timer_setting));
		}
		setBackImage(R.drawable.icon_back_withlayout);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (dingshiList != null) {
			if (dingshiList.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
		if (AppApplication.getInstance().getTelecontrolCallback() != null) {
			currentDevice = AppApplication.getInstance().getTelecontrolCallback();
		}
		// With no known device, no query is sent and no message is shown.
		if (currentDevice != null) {
			if (BluetoothAdapter.checkBluetoothAddress(currentDevice.getAddress())) {
				bluetoothDevice = BluetoothAdapter.getDefaultAdapter()
						.getRemoteDevice(currentDevice.getAddress());
			} else {
				ToastUtil.show(this, getString(R.string.Bluetooth_device_error));
				return;
			}
			if (AppApplication.getInstance().getTelecontrol() == null) {
				AppApplication.getInstance().createTelecontrol();
			}
			AppApplication.getInstance().getTelecontrol().setHandler(handler);
			requestCode = 84;
			sessionKey = null;
			// bluetoothDevice was set from a valid address above.
			sessionKey = CommandBuilder.buildQueryCommand(this, bluetoothDevice.getAddress());
			// An empty query command is not sent; only a toast appears.
			if (!TextUtils.isEmpty(sessionKey)) {
				AppApplication.getInstance().getTelecontrol()
						.sendCommand(this, bluetoothDevice, sessionKey, 84);
			} else {
				ToastUtil.show(this, getString(R.string.Add_sexpiry_time));
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Remaining time until the yyMMddHHmm time, as days and hours, or minutes.
	String countdownText(String time, long currentTimeMillis) {
		// Unlike isTimeInPast, there is no try block here, so a non-numeric field throws
		// NumberFormatException to the caller.
		int year = 0;
		int month = 0;
		int day = 0;
		int hour = 0;
		int minute = 0;
		if (!TextUtils.isEmpty(time)) {
			year = Integer.parseInt("20" + time.substring(0, 2));
			month = Integer.parseInt(time.substring(2, 4));
			day = Integer.parseInt(time.substring(4, 6));
			hour = Integer.parseInt(time.substring(6, 8));
			minute = Integer.parseInt(time.substring(8, 10));
		}
		Date date = new Date(year - 1900, month - 1, day, hour, minute);
		long futimestamp = date.getTime();
		futimestamp = futimestamp - currentTimeMillis;
		// Integer division splits the difference into parts. For example, 98,400,000 ms gives day1
		// = 1, hour1 = 3 and minute1 = 20.
		long day1 = futimestamp / (24 * 60 * 60 * 1000);
		long hour1 = (futimestamp % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
		long minute1 = ((futimestamp % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000);
		long second1 = ((futimestamp % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000) % (60 * 1000)) / 1000;
		String result = "";
		// With no days and no hours, only minutes are shown. With no days but some hours, only
		// hours are shown and minutes are dropped. Otherwise days and hours are shown, so the
		// example above reads 1 day 3 hours.
		if (day1 <= 0 && hour1 <= 0) {
			result = minute1 + getString(R.string.Fenzhong);
		} else if (day1 <= 0 && hour1 >= 0) {
			result = hour1 + getString(R.string.hour);
		} else {
			result = day1 + getString(R.string.Tian) + hour1
					+ getString(R.string.hour);
		}
		return result;
	}

	// Time until the next repeat on one of the given days at the timer's hour and minute.
	String nextAlarmText(String time, long currentTimeMillis,
			ArrayList<Integer> weekdays) {
		// Weekday numbers run 0 to 6 from Sunday, so DAY_OF_WEEK is the number plus 1. The
		// calendar starts at the current moment with only the hour and minute replaced.
		if (weekdays == null || time == null) {
			return "";
		}
		boolean flag = false;
		Calendar calendar = Calendar.getInstance();
		int hour = Integer.parseInt(time.substring(6, 8));
		int minute = Integer.parseInt(time.substring(8, 10));
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		// The scan stops at the first listed day later in the current week, or at today if the
		// time is not yet past, so it relies on the list being ascending, as toWeekdayNumbers
		// builds it. For example, on Wednesday (4) with [1, 5], day 1 maps to 2, which is not
		// later; day 5 maps to 6, so Friday is chosen.
		for (int i = 0; i < weekdays.size(); i++) {
			int dayOfWeek = weekdays.get(i);
			if (calendar.get(Calendar.DAY_OF_WEEK) < dayOfWeek + 1) {
				calendar.set(Calendar.DAY_OF_WEEK, (dayOfWeek + 1));
				flag = true;
				break;
			} else if (calendar.get(Calendar.DAY_OF_WEEK) == dayOfWeek + 1) {
				calendar.set(Calendar.DAY_OF_WEEK, (dayOfWeek + 1));
				if (calendar.getTimeInMillis() - currentTimeMillis >= 0) {
					flag = true;
					break;
				}
			}
		}
		// When nothing is left this week, the calendar moves to the smallest listed day of next
		// week. For example, on Friday (6) with [1], the offset is 1 + 1 - 6 + 7 = 3 days, which
		// lands on Monday.
		if (!flag && !weekdays.isEmpty()) {
			calendar.add(Calendar.DAY_OF_MONTH, Collections.min(weekdays) + 1
					- calendar.get(Calendar.DAY_OF_WEEK) + 7);
		}
		long endtimestamp = calendar.getTimeInMillis();
		endtimestamp = endtimestamp - currentTimeMillis;
		// If the target is still before now, an unflagged result moves forward seven more days,
		// while a flagged one is lengthened by one day.
		if (endtimestamp < 0) {
			if (!flag) {
				calendar.add(Calendar.DAY_OF_WEEK, (7));
				endtimestamp = calendar.getTimeInMillis() - currentTimeMillis;
			} else {
				endtimestamp = endtimestamp + 1000 * 60 * 60 * 24;
			}
		}
		// Parts that are zero are left out. For example, 1 day, 0 hours and 5 minutes shows only
		// days and minutes, and a difference under a minute gives "".
		long day1 = endtimestamp / (24 * 60 * 60 * 1000);
		long hour1 = (endtimestamp % (24 * 60 * 60 * 1000))
				/ (60 * 60 * 1000);
		long minute1 = ((endtimestamp % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000);
		StringBuffer result = new StringBuffer();
		if (day1 > 0) {
			result.append(day1 + getString(R.string.Tian));
		} if(hour1 > 0) {
			result.append(hour1 + getString(R.string.xiaoshi));
		} if(minute1 > 0) {
			result.append(minute1 + getString(R.string.minutes));
		}
		return result.toString();
	}

	// Builds the repeat label shown for a timer.
	String repeatLabel(List<Boolean> repeat) {
		// Only null is screened out. Indices 1 to 7 are read as Monday to Sunday, so the list
		// needs at least eight entries; index 0 is never read.
		StringBuffer result = new StringBuffer();
		String resultRt = "";
		if (repeat != null && repeat.size() >= 0) {
			// The everyday test reads index 7 for Sunday, like the other labels and
			// toWeekdayNumbers.
			if(repeat.get(7) && repeat.get(1) && repeat.get(2)&& repeat.get(3)&& repeat.get(4)&& repeat.get(5) && repeat.get(6)){
				resultRt = "(" + getString(R.string.everyday) + ")";
			} else if(repeat.get(1) && repeat.get(2) && repeat.get(3)&& repeat.get(4)&& repeat.get(5) && repeat.get(7) == false && repeat.get(6) == false){
				resultRt = "(" + getString(R.string.workday) + ")";
			} else if (repeat.get(1) == false && repeat.get(2) == false && 
					repeat.get(3) == false && repeat.get(4) == false && 
					repeat.get(5) == false && repeat.get(7) == false && repeat.get(6) == false) {
				// No day set gives "( )".
				resultRt = "( )";
			} else {
				// Days are listed from Saturday down to Monday, then Sunday, each followed by a
				// space. For example, Monday and Wednesday give "( Wed Mon  )".
				if (repeat.get(6)){
					result.append(getString(R.string.Sat)+" ");
				} if (repeat.get(5)){
					result.append(getString(R.string.Fri)+" ");
				} if (repeat.get(4)){
					result.append(getString(R.string.Thu)+" ");
				} if (repeat.get(3)){
					result.append(getString(R.string.Wed)+" ");
				} if (repeat.get(2)){
					result.append(getString(R.string.Tue)+" ");
				} if (repeat.get(1)){
					result.append(getString(R.string.Mon)+ " ");
				} if (repeat.get(7)){
					result.append(getString(R.string.Sun)+" ");
				}
				resultRt = "( "+result.toString()+" )";
			}
		}
		return resultRt;
	}

	// Converts the repeat flags to day numbers; nextAlarmText uses day number + 1 as DAY_OF_WEEK.
	ArrayList<Integer> toWeekdayNumbers(List<Boolean> repeat) {
		// A null list returns null, and no day set returns an empty list. nextAlarmText answers
		// null with "", and for an empty list it skips the next-week step.
		ArrayList<Integer> result = new ArrayList<Integer>();
		if (repeat != null && repeat.size() >= 0) {
			// Index 7 (Sunday) with 1 through 6 set maps to day numbers 0 to 6, which become
			// DAY_OF_WEEK 1 to 7 in nextAlarmText.
			if(repeat.get(7) && repeat.get(1) && repeat.get(2)&& repeat.get(3)&& repeat.get(4)&& repeat.get(5) && repeat.get(6)){
				result.add(0);
				result.add(1);
				result.add(2);
				result.add(3);
				result.add(4);
				result.add(5);
				result.add(6);
			} else if(repeat.get(1) && repeat.get(2) && repeat.get(3)&& repeat.get(4)&& repeat.get(5)){
				result.add(1);
				result.add(2);
				result.add(3);
				result.add(4);
				result.add(5);
			} else if (repeat.get(7) || repeat.get(1) || repeat.get(2) || 
					repeat.get(3) || repeat.get(4) || repeat.get(5) || repeat.get(6)) {
				// Index 1 (Monday) to 6 (Saturday) map to their own day numbers and index 7 (Sunday)
				// to 0, so the list is filled in ascending order.
				if (repeat.get(7))
					result.add(0);
				if (repeat.get(1))
					result.add(1);
				if (repeat.get(2))
					result.add(2);
				if (repeat.get(3))
					result.add(3);
				if (repeat.get(4))
					result.add(4);
				if (repeat.get(5))
					result.add(5);
				if (repeat.get(6))
					result.add(6);
			} 
		} else {
			result = null;
		}
		return result;
	}

}
