/*
 * Screen for trying out learned remote-control keys: each of 24 key buttons maps to a key number,
 * and a press looks up the name stored for that number in StudyYkqActivity.studiedNames and sends
 * it as a send command to the current Bluetooth device. onResume takes the device from
 * AppApplication, points the shared telecontrol's replies at this screen's handler and sends a
 * query, then marks every key that has a stored name. onClick, send and onResume share the key,
 * code and r fields, so each request overwrites the values of the one before. The right title
 * button opens SetOverActivity and finishes every activity recorded in AppApplication.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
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
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class CeshiYkqActivity extends BaseActivity implements View.OnClickListener {
	private TextView moreText;
	private Button b_xyb;
	
	private ImageButton b1,b2,b3,b4,b5,b6,b7,b8,b9,b10,b11,b12,b13,b14,b15,b15_1,b16,b17,b18,b19,b20,b21,b22,b24;
	private LinearLayout basic_panel,layout_senior,level_panel;
	
	/**
	 * Command type passed to sendCommand: 10 for a key send, 84 for the query in onResume; 84 is
	 * the same value as the 0x54 query type the other device screens use.
	 */
	int r;
	private String code=null;	
	/**
	 * Key number of the last pressed button, from 1 to 24; stays -1 until a key is pressed.
	 */
	private int key = -1;
	/**
	 * Whether the advanced panels are showing; flipped each time the more text is pressed.
	 */
	private boolean more_panel=false;
	/**
	 * Static, so it survives between instances; onResume replaces it only when AppApplication has
	 * a current device.
	 */
	private static DeviceInfo remoteInfo;
	public static BluetoothDevice remoteCode;
	
	/**
	 * Maps each key number to its button. bindViews fills it with the same numbers that onClick
	 * assigns, so onResume can recolour the buttons whose keys have been studied.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, View> keyButtons = new HashMap<Integer, View>();

	/**
	 * Receives the telecontrol's replies. It is set as the handler before every send and every
	 * query because the telecontrol is shared by the whole application.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new CeshiYkqResponseHandler(this);

	/**
	 * Each key button sets its key number and calls send. b15_1 maps to 23 because there is no b23
	 * button. The more text swaps between the basic panel and the two advanced panels, and the two
	 * advanced panels are always shown or hidden together.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.b1:					
				key = 1;
				send();
				break;
			case R.id.b2:					
				key = 2;
				send();
				break;
			case R.id.b3:
				key = 3;
				send();
				break;
			case R.id.b4:					
				key = 4;
				send();
				break;
			case R.id.b5:					
				key = 5;
				send();
				break;
			case R.id.b6:					
				key = 6;
				send();
				break;
			case R.id.b7:					
				key = 7;
				send();
				break;
			case R.id.b8:					
				key = 8;
				send();
				break;
			case R.id.b9:					
				key = 9;
				send();
				break;
			case R.id.b10:					
				key = 10;
				send();
				break;	
			case R.id.b11:					
				key = 11;
				send();
				break;
			case R.id.b12:					
				key = 12;
				send();
				break;
			case R.id.b13:					
				key = 13;
				send();
				break;
			case R.id.b14:					
				key = 14;
				send();
				break;
			case R.id.b15:					
				key = 15;
				send();
				break;	
			case R.id.b16:					
				key = 16;
				send();
				break;	
			case R.id.b17:					
				key = 17;
				send();
				break;
			case R.id.b18:					
				key = 18;
				send();
				break;
			case R.id.b19:					
				key = 19;
				send();
				break;
			case R.id.b20:					
				key = 20;
				send();
				break;
			case R.id.b21:					
				key = 21;
				send();
				break;	
			case R.id.b22:					
				key = 22;
				send();
				break;
			case R.id.b15_1:					
				key = 23;
				send();
				break;
			case R.id.b24:
				key = 24;
				send();
				break;
			case R.id.more:
				if(!more_panel){
					layout_senior.setVisibility(View.VISIBLE);
					level_panel.setVisibility(View.VISIBLE);
					basic_panel.setVisibility(View.GONE);
					more_panel=true;
				}else{
					layout_senior.setVisibility(View.GONE);
					level_panel.setVisibility(View.GONE);
					basic_panel.setVisibility(View.VISIBLE);
					more_panel=false;
				}
				break;		
		}
	}
	
	/**
	 * Back only finishes. The right button passes the device's MAC address and type "1" to
	 * SetOverActivity, then finishes every activity in AppApplication's list and then this one; it
	 * reads remoteInfo, so it depends on a device having been found in onResume.
	 */
	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.b_back:
			finish();
			break;
			case R.id.b_right:
				Intent intent2 = new Intent(this,
						SetOverActivity.class);
				intent2.putExtra("mac", remoteInfo.getAddress());
				intent2.putExtra("type", "1");
		        startActivity(intent2);
		int	l = AppApplication.getInstance().activities.size();
			if (l > 0) {
				for (int i = 0; i < l; i++) {
					AppApplication.getInstance().activities.get(i).finish();
				}
			}			
			finish();
			break;
		}
	}
	/**
	 * Without a stored name for the current key the user is asked to study it first, and nothing
	 * is sent. Otherwise a send command of type 10 is built for remoteCode's address with that
	 * name, the telecontrol is created if needed and pointed at mHandler, and the command is sent.
	 * An empty command is reported as a Bluetooth connection problem.
	 */
	private void send() {
		r = 10;//发送
		String path = StudyYkqActivity.studiedNames.get(key);
		if(TextUtils.isEmpty(path)){
			ToastUtil.show(CeshiYkqActivity.this, getString(R.string.study_first));
			return;
		}
		code=null;
		code = CommandBuilder.buildSendCommand(this,remoteCode.getAddress(), 10, path);
		if (AppApplication.getInstance().getTelecontrol() == null) {
			AppApplication.getInstance().createTelecontrol();
		}
		AppApplication.getInstance().getTelecontrol().setHandler(mHandler);
		if (!TextUtils.isEmpty(code)) {
			AppApplication.getInstance().getTelecontrol().sendCommand(this,remoteCode, code, r);
		}else{
			ToastUtil.show(this, getString(R.string.check_bluetooth_connected));
		}
	}		
	/**
	 * The right button inside the top bar is relabelled before the views are bound. The screen is
	 * then added to AddYkqActivity.openActivities, a list held outside this class.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ceshi_main);
		setTitle2(R.string.study_key);
		b_xyb=(Button) findViewById(R.id.top_sub_ok).findViewById(R.id.b_right);
		b_xyb.setText(getString(R.string.overset_this));
		bindViews();
		AddYkqActivity.openActivities.add(this);
	}
	/**
	 * Every view is looked up inside the top_sub_ok container, and each key button gets this
	 * activity as its click listener.
	 */
	private void bindViews() {
		View v=findViewById(R.id.top_sub_ok);
		basic_panel=(LinearLayout) v.findViewById(R.id.l250_basic_panel);
		layout_senior=(LinearLayout) v.findViewById(R.id.l250_level_panel);
		level_panel=(LinearLayout) v.findViewById(R.id.l250_layout_senior);
		moreText=(TextView) v.findViewById(R.id.more);
		moreText.setOnClickListener(this);
		
		b1=(ImageButton) v.findViewById(R.id.b1);
		b2=(ImageButton) v.findViewById(R.id.b2);
		b3=(ImageButton) v.findViewById(R.id.b3);
		b4=(ImageButton) v.findViewById(R.id.b4);
		b5=(ImageButton) v.findViewById(R.id.b5);
		b6=(ImageButton) v.findViewById(R.id.b6);
		b7=(ImageButton) v.findViewById(R.id.b7);
		b14=(ImageButton) v.findViewById(R.id.b14);
		b8=(ImageButton) v.findViewById(R.id.b8);
		b9=(ImageButton) v.findViewById(R.id.b9);
		b10=(ImageButton) v.findViewById(R.id.b10);
		b11=(ImageButton) v.findViewById(R.id.b11);
		b12=(ImageButton) v.findViewById(R.id.b12);
		b13=(ImageButton) v.findViewById(R.id.b13);
		b15=(ImageButton) v.findViewById(R.id.b15);
		b15_1=(ImageButton) v.findViewById(R.id.b15_1);
		b16=(ImageButton) v.findViewById(R.id.b16);
		
		b17=(ImageButton) v.findViewById(R.id.b17);
		b18=(ImageButton) v.findViewById(R.id.b18);
		b19=(ImageButton) v.findViewById(R.id.b19);
		b20=(ImageButton) v.findViewById(R.id.b20);
		b21=(ImageButton) v.findViewById(R.id.b21);
		b22=(ImageButton) v.findViewById(R.id.b22);
		b24=(ImageButton) v.findViewById(R.id.b24);
		b1.setOnClickListener(this);
		b2.setOnClickListener(this);
		b3.setOnClickListener(this);
		b4.setOnClickListener(this);
		b5.setOnClickListener(this);
		b7.setOnClickListener(this);
		b6.setOnClickListener(this);		
		b14.setOnClickListener(this);	
		b8.setOnClickListener(this);
		b9.setOnClickListener(this);
		b12.setOnClickListener(this);
		b13.setOnClickListener(this);
		b10.setOnClickListener(this);
		b11.setOnClickListener(this);
		b15.setOnClickListener(this);
		b16.setOnClickListener(this);
		b15_1.setOnClickListener(this);
		b17.setOnClickListener(this);
		b18.setOnClickListener(this);
		b19.setOnClickListener(this);
		b20.setOnClickListener(this);
		b21.setOnClickListener(this);
		b22.setOnClickListener(this);
		b24.setOnClickListener(this);
		
		
		// The key numbers here must match those in onClick; b15_1 is stored under 23.
		keyButtons.put(1, b1);
		keyButtons.put(2, b2);		
		keyButtons.put(14, b14);
		keyButtons.put(3, b3);		
		keyButtons.put(4, b4);
		keyButtons.put(5, b5);
		keyButtons.put(7, b7);	
		keyButtons.put(6, b6);
		keyButtons.put(8, b8);
		keyButtons.put(9, b9);
		keyButtons.put(12, b12);	
		keyButtons.put(13, b13);
		keyButtons.put(10, b10);
		keyButtons.put(11, b11);
		keyButtons.put(15, b15);	
		keyButtons.put(16, b16);
		keyButtons.put(17, b17);
		keyButtons.put(18, b18);
		keyButtons.put(19, b19);		
		keyButtons.put(20, b20);	
		keyButtons.put(21, b21);
		keyButtons.put(22, b22);	
		keyButtons.put(23, b15_1);
		keyButtons.put(24, b24);
	}

	/**
	 * When the address check fails, remoteCode keeps whatever device an earlier resume set, if
	 * any. The query of type 84 goes out after super.onResume.
	 */
	@Override
	protected void onResume() {
		if (AppApplication.getInstance().getTelecontrolCallback() != null) {
			remoteInfo = AppApplication.getInstance().getTelecontrolCallback();
		}
		// remoteInfo is static and may be null on the first resume if no current device is set;
		// that case is treated as an invalid address.
		if (remoteInfo == null || !BluetoothAdapter.checkBluetoothAddress(remoteInfo.getAddress())) {// 检测蓝牙地址是否有效
			ToastUtil.show(CeshiYkqActivity.this, getString(R.string.bluetooth_address_invalid));
		} else {
			remoteCode = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(remoteInfo.getAddress());
		}
		// 连接蓝牙模块
		if (AppApplication.getInstance().getTelecontrol() == null) {
			AppApplication.getInstance().createTelecontrol();
		}
		AppApplication.getInstance().getTelecontrol().setHandler(mHandler);
		super.onResume();
		r = 84;//查询
		code=null;
		code = remoteCode == null ? null : CommandBuilder.buildQueryCommand(this,remoteCode.getAddress());
		if (!TextUtils.isEmpty(code)) {// 发送查询记录请求
			AppApplication.getInstance().getTelecontrol().sendCommand(this,remoteCode, code, r);
		}else{
			ToastUtil.show(this, getString(R.string.check_bluetooth_connected));
		}
		// Only studied keys get the k10 background. Other buttons keep their current background,
		// so a key whose name is gone is not reset here.
		for(Map.Entry<Integer, View> entry : keyButtons.entrySet()){
			ImageButton btn = (ImageButton)entry.getValue();
			String path = StudyYkqActivity.studiedNames.get(entry.getKey());
			if (!TextUtils.isEmpty(path)) {
				btn.setBackgroundResource(R.drawable.k10);					
			}	
		}
	}
}
