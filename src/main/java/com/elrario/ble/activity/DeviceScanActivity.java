package com.elrario.ble.activity;

import android.app.Activity;

/**
 * 蓝牙锁扫描页。这里只保留锁的特征UUID，供 TerminusBLEConnectManager 识别收发特征。
 */
public class DeviceScanActivity extends Activity {

	/** 锁的通知（接收数据）特征 */
	public static final String UUID_RX = "00002af0-0000-1000-8000-00805f9b34fb";
}
