/*
 * Controls a Bluetooth parking-space lock whose address arrives in the intent extra "address".
 * TerminusBLEApiManager builds the command data and TerminusBLEConnectManager sends it. Every
 * reply arrives in bleHandler, which updates the connection, lock and battery views. onResume
 * connects by sending a status query (code 77), and the open and close views send a lock command
 * (code 6) only while connected and not busy. onPause sends the close data (code 12). Events are
 * also forwarded as codes 101 to 105 to a static handler, which is used without a null check, so
 * setHandler must be called before this screen runs.
 */
package com.dorsario.lock.garage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsario.lock.R;
import com.elrario.ble.Api.TerminusBLEApiManager;
import com.elrario.ble.Api.TerminusBLEConnectManager;
import com.elrario.ble.Bean.TerminusReceiveBean;

public class GarageKeysActivity extends Activity implements View.OnClickListener {
	/**
	 * Static, so one handler is shared by every instance. It gets 101 or 102 with the send time
	 * before a lock command, 103 on connect success and on disconnect, and 104 or 105 when an open
	 * or close is confirmed.
	 */
	static Handler handler = null;
	public static void setHandler(Handler h) {
		handler = h;
	}
	TextView connectStatusView;
	int lastCommand = -1;
	boolean connected = false;
	private String address;
	private BluetoothDevice device;
	/**
	 * Remembers which direction the last lock command asked for, so handleReceivedData knows which
	 * result to report.
	 */
	private boolean opened = true;
	private Toast toast;
	/**
	 * Set when a lock command goes out and cleared by its reply, an error or a disconnect; while
	 * set, further lock commands are refused.
	 */
	private boolean busy = false;
	/**
	 * setCompoundDrawables draws nothing without bounds, so they are set to the drawable's minimum
	 * size first.
	 */
	final void setTopIcon(TextView v, int r) {
		Drawable d = getResources().getDrawable(r);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		v.setCompoundDrawables(null, d, null, null);
	}

	/**
	 * busy is cleared even for a null reply. A reply only counts as success when the resolved
	 * bean's code is 1. The lock view then shows the direction recorded in opened; any other reply
	 * shows a retry toast.
	 */
	private void handleReceivedData (Object obj) {
		busy = false;
		if (obj != null) {
			String response = obj.toString();
			TerminusReceiveBean bean = TerminusBLEApiManager.resolvePierReceiveData(this, device, response, false);
			if ((bean != null) && (bean.getCode() == 1)) {
				if (opened) {
					handler.sendEmptyMessage(104);
					lockStatusView.setText("已开启");
					setTopIcon(lockStatusView, R.drawable.icon_garage_locked_enable);
				} else {
					handler.sendEmptyMessage(105);
					lockStatusView.setText("已关闭");
					setTopIcon(lockStatusView, R.drawable.icon_garage_locked_unable);
				}
			}else {
				showToast("连接失败，请靠近锁重试...");
			}
		}
	}

	/**
	 * Example: "1" gives the high icon, "3" middle, "5" low. Any other digit, such as "2", gives
	 * the empty icon.
	 */
	private void updateBattery(String b) {
		int i = Integer.parseInt(b);
		if (i == 1) {
			setTopIcon(batteryView, R.drawable.icon_garage_baterry_hight);
		}else
		if (i == 3) {
			setTopIcon(batteryView, R.drawable.icon_garage_baterry_middle);
		} else if (i == 5) {
			setTopIcon(batteryView, R.drawable.icon_garage_baterry_low);
		} else {
			setTopIcon(batteryView, R.drawable.icon_garage_baterry_none);
		}
	}

	private void updateLockStatus(boolean open) {
		if (open) {
			lockStatusView.setText("已开启");
			setTopIcon(lockStatusView, R.drawable.icon_garage_locked_enable);
		}else {
			lockStatusView.setText("已关闭");
			setTopIcon(lockStatusView, R.drawable.icon_garage_locked_unable);
		}
	}

	// The two characters before "SUCC" hold the lock state and the battery level
	private void handleConnectResult (Object obj) {
		if (obj != null ) {
			String response = obj.toString();
			int successIndex = response.indexOf("SUCC");
			// Requiring at least two characters before "SUCC" keeps substring in range. Example:
			// "…12SUCC" gives "12": lock digit 1 shows closed, and battery digit 2 shows the empty
			// icon. Replies without "SUCC" are ignored and leave connected unchanged.
			if (successIndex >= 2 ) {
				String deviceRsp = response.substring(successIndex - 2, successIndex);
				if (!TextUtils.isEmpty(deviceRsp) && (deviceRsp.length() == 2)) {
					connected = true;
					connectStatusView.setText("已连接");
					setTopIcon(connectStatusView, R.drawable.icon_garage_blue_tooth_enable);
					String lockStatus = deviceRsp.substring(0, 1);
					// A lock digit other than 1 or 2 leaves the lock view as it was.
					if ("1".equals(lockStatus)) {
						updateLockStatus(false);
					} else if ("2".equals(lockStatus)) {
						updateLockStatus(true);
					}
					String battery = deviceRsp.substring(1, 2);
					updateBattery(battery);
				}
			}
		}
	}
	private TextView lockStatusView;
	private TextView batteryView;
	/**
	 * One Toast is reused, so a new message replaces the text shown instead of queueing another
	 * toast.
	 */
	private void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		}
		toast.setText(message);
		toast.show();
	}
	@SuppressLint("HandlerLeak")
	private Handler bleHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast("蓝牙未连接，请打开蓝牙");
				break;
			case TerminusBLEConnectManager.RETURN_BIND_FAIL :// 绑定失败
				showToast("绑定失败");
				break;
			case TerminusBLEConnectManager.RETURN_CANNOT_BIND:// 不能绑定
				showToast("不能绑定");
				break;
			case TerminusBLEConnectManager.RETURN_CONNECT_ERROR :// 连接失败
				showToast("连接失败");
				break;
			case TerminusBLEConnectManager.RETURN_CONNECTTING:// 正在连接
				break;
			case TerminusBLEConnectManager.RETURN_DEVICE_NOT_ADD :// 设备没有添加成功
				showToast("没有添加成功，或者设备未连接上");
				break;
			case TerminusBLEConnectManager.BIND_SUCCESS:// 绑定成功
				showToast("绑定成功");
				break;
			case TerminusBLEConnectManager.ADD_REMOTE_KEY_SUCCESS:
				showToast("添加遥控器成功");
				break;
			case TerminusBLEConnectManager.BIND_OPERATING:// 不能重复绑定操作
				showToast("不能重复绑定");
				break;	
			case 88:
				handleConnectResult(msg.obj);
				break;
			// Each of these errors resets connected and busy, so the user must tap the Bluetooth
			// view to reconnect before sending commands.
			case TerminusBLEConnectManager.COM_CONN_ERROR:					// 连接失败
			case TerminusBLEConnectManager.COM_CONN_ERROR_01:
			case TerminusBLEConnectManager.COM_CONN_ERROR_10:
			case TerminusBLEConnectManager.COM_CONN_ERROR_20:
			case TerminusBLEConnectManager.COM_OPERATION_NOT_COMPLETED_513:
			case TerminusBLEConnectManager.COM_BUSY:
				connected = false;
				busy = false;
				showToast("连接失败");
				lastCommand = 77;
				break;
			case TerminusBLEConnectManager.COM_CONN_CONNECTTING:
				break;
			// connected becomes true here, but the status text and icons change only when the
			// status reply arrives as message 88.
			case TerminusBLEConnectManager.COM_CONN_SUCCESS :					//连接成功
				handler.sendEmptyMessage(103);
				lastCommand = 77;
				connected = true;
				break;
			case TerminusBLEConnectManager.COM_DISCONNECTED :	
				connected = false;
				busy = false;
				connectStatusView.setText("未连接");
				setTopIcon(connectStatusView, R.drawable.icon_garage_blue_tooth_unable);
				handler.sendEmptyMessage(103);
				showToast("连接失败，点击蓝牙图标进行连接...");
				break;
			case TerminusBLEConnectManager.BIND_CHECKINFO:
				break;
			case TerminusBLEConnectManager.COM_RECEIVED_D1:
			case TerminusBLEConnectManager.COM_RECEIVED_D1_21:	
				handleReceivedData(msg.obj);
				break;	
			case TerminusBLEConnectManager.COM_RECEIVED_D1_32:
				showToast("你已经绑定过该设备，不能重复绑定...");
				break;
			case TerminusBLEConnectManager.COM_RECEIVED_D1_NONEED:
				showToast("该智能车位锁，不需要绑定...");
				break;
			default:
				break;
			}
		};
	};
	/**
	 * device is set here and later used for lock commands and for resolving replies, so this must
	 * run before sendLockCommand; onResume ensures that. The status reply comes back to bleHandler
	 * as message 88.
	 */
	private void connectGarage() {
		AnimationDrawable d = (AnimationDrawable)getResources().getDrawable(R.drawable.blue_tooth_connecting);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		connectStatusView.setCompoundDrawables(null, d, null, null); 
		d.start();
		String garateStatusData = TerminusBLEApiManager.getGarateStatusData(this, address);
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		TerminusBLEConnectManager.CommunicationByLocal(this, device, garateStatusData,
				77, bleHandler);

		lastCommand = 77;
		connectStatusView.setText("连接中");
	}
	/**
	 * The notification to the static handler goes out before the command is sent. opened is
	 * recorded before the reply, so handleReceivedData reports the requested direction.
	 */
	private void sendLockCommand(boolean open) {
		if (!connected){
			showToast("未连接，请稍候...");
		}else if(busy){
			showToast("我正在努力开锁，么么哒!!");
		}else {
			if (open) {
				notifyOpening();
			} else {
				notifyClosing();
			}
			opened = open;
			String opendoorData = TerminusBLEApiManager.getNewOpenDoorData(address, this, address, open);
			TerminusBLEConnectManager.CommunicationByLocal(this, device, opendoorData, 6, bleHandler);
			busy = true;
			lastCommand = 6;
		}
	}
	/**
	 * connected is cleared right away, without waiting for a reply, so commands are refused until
	 * onResume reconnects.
	 */
	private void sendCloseCommand() {
		String closeData = TerminusBLEApiManager.getGarateCloseData(this, address);
		TerminusBLEConnectManager.CommunicationByLocal(this, device, closeData, 12, bleHandler);
		lastCommand = 12;
		connected = false;
	}
	private void notifyOpening() { 
		Message msg = handler.obtainMessage();
		msg.what = 101;
		msg.obj = System.currentTimeMillis();
		handler.sendMessage(msg);
	}
	final void notifyClosing() {
		Message msg = handler.obtainMessage();
		msg.what = 102;
		msg.obj = System.currentTimeMillis();
		handler.sendMessage(msg);
	}
	public void onAction(View src) {
		if (src.getId() == R.id.common_head_back_layout) {
			finish();
		} else if (src.getId() == R.id.garage_img_close) {
			sendLockCommand(false);
		} else if (src.getId() == R.id.garage_img_open) {
			sendLockCommand(true);
		}
	}
	@Override
	public void onClick(View src) {
		// Tapping the status view while connected does nothing.
		if (src.getId() == R.id.garage_txt_connect_status && !connected) {
			connectGarage();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garage_keys);
		address = getIntent().getStringExtra("address");
		connectStatusView = (TextView) findViewById(R.id.garage_txt_connect_status);
		connectStatusView.setOnClickListener(this);
		lockStatusView = (TextView) findViewById(R.id.garage_txt_lock_status);
		batteryView = (TextView) findViewById(R.id.garage_txt_battery);
		// initBle runs here, before onResume's first connectGarage.
		TerminusBLEConnectManager.initBle(this);
	}
	@Override
	protected void onPause() {
		// Because onResume reconnects, every pause and resume cycle ends the session and starts a
		// new one.
		sendCloseCommand();
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		connectGarage();
	}
}
