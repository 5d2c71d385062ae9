/*
 * Shows a remote-control keypad of 21 keys and sends learned codes to the current box over
 * Bluetooth. On resume it takes the box from the application, resolves its Bluetooth device,
 * installs LearnHandler on the shared telecontrol service and sends a query command with code 84.
 * Pressing a key looks up the learned code for that key number in
 * StudyYkqTwoActivity.studiedNames, builds a send command with code 10 and sends it through the
 * same service. Keys with a learned code get the btn_study background on resume.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class CeshiTwoActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout panelA, panelB, panelC;
	/**
	 * keyButtonN is found from view id ykq_N and stored under key N, which is also the number
	 * onClick passes to sendKey.
	 */
	private ImageButton keyButton1, keyButton2, keyButton3, keyButton4,
	keyButton5, keyButton6, keyButton7, keyButton8, keyButton9,
	keyButton10, keyButton11, keyButton12, keyButton13, keyButton14,
	keyButton15, keyButton16, keyButton17, keyButton18, keyButton19,
	keyButton20, keyButton21;
	private Button actionButton;

	/**
	 * The last command string built: the query from onResume or a send from sendKey. It is reset
	 * to null before each build.
	 */
	private String learnedCode = null;
	/**
	 * The code sent with a command: 84 for the query and 10 for a key send.
	 */
	private int pendingCode;
	/**
	 * Number of the last pressed key, or -1 until one is pressed.
	 */
	private int selectedKey = -1;
	
	private static DeviceInfo currentBox;
	
	/**
	 * Static and public; it is null until onResume finds a valid box address.
	 */
	public static BluetoothDevice remoteDevice;
	
	@SuppressLint("HandlerLeak")
	private Handler learnHandler = new LearnHandler(this);
	/**
	 * Maps each key number to its button; onResume uses it to mark keys that have learned codes.
	 */
	private Map<Integer, View> buttonViews = new HashMap<Integer, View>();
	private TextView toggleLabel;
	
	/**
	 * When false, the next toggle tap shows panels A and C and hides B.
	 */
	private boolean panelExpanded = false;
	/**
	 * All views are looked up inside the included layout inner_ykq_huiyishi, not the activity
	 * root. Each key gets this activity as click listener and goes into buttonViews under its
	 * number.
	 */
	private void bindButtons() {
		View ykq = findViewById(R.id.inner_ykq_huiyishi);
		keyButton1 = (ImageButton) ykq.findViewById(R.id.ykq_1);
		keyButton1.setOnClickListener(this);
		keyButton9 = (ImageButton) ykq.findViewById(R.id.ykq_9);
		keyButton9.setOnClickListener(this);
		keyButton2 = (ImageButton) ykq.findViewById(R.id.ykq_2);
		keyButton2.setOnClickListener(this);
		keyButton3 = (ImageButton) ykq.findViewById(R.id.ykq_3);
		keyButton3.setOnClickListener(this);
		keyButton4 = (ImageButton) ykq.findViewById(R.id.ykq_4);
		keyButton4.setOnClickListener(this);
		keyButton6 = (ImageButton) ykq.findViewById(R.id.ykq_6);
		keyButton6.setOnClickListener(this);
		keyButton5 = (ImageButton) ykq.findViewById(R.id.ykq_5);
		keyButton5.setOnClickListener(this);
		keyButton10 = (ImageButton) ykq.findViewById(R.id.ykq_10);
		keyButton10.setOnClickListener(this);
		keyButton11 = (ImageButton) ykq.findViewById(R.id.ykq_11);
		keyButton11.setOnClickListener(this);
		keyButton7 = (ImageButton) ykq.findViewById(R.id.ykq_7);
		keyButton7.setOnClickListener(this);
		keyButton8 = (ImageButton) ykq.findViewById(R.id.ykq_8);
		keyButton8.setOnClickListener(this);
		
		toggleLabel = (TextView)ykq.findViewById(R.id.tv_ykq_toggle);
		toggleLabel.setOnClickListener(this);
		
		panelA = (LinearLayout) ykq.findViewById(R.id.panel_a);
		panelC = (LinearLayout) ykq.findViewById(R.id.panel_c);
		panelB = (LinearLayout) ykq.findViewById(R.id.panel_b);
		
		keyButton12 = (ImageButton) ykq.findViewById(R.id.ykq_12);
		keyButton12.setOnClickListener(this);
		keyButton13 = (ImageButton) ykq.findViewById(R.id.ykq_13);
		keyButton13.setOnClickListener(this);
		keyButton14 = (ImageButton) ykq.findViewById(R.id.ykq_14);
		keyButton14.setOnClickListener(this);
		keyButton15 = (ImageButton) ykq.findViewById(R.id.ykq_15);
		keyButton15.setOnClickListener(this);
		keyButton16 = (ImageButton) ykq.findViewById(R.id.ykq_16);
		keyButton16.setOnClickListener(this);
		keyButton17 = (ImageButton) ykq.findViewById(R.id.ykq_17);
		keyButton17.setOnClickListener(this);
		keyButton18 = (ImageButton) ykq.findViewById(R.id.ykq_18);
		keyButton18.setOnClickListener(this);
		keyButton19 = (ImageButton) ykq.findViewById(R.id.ykq_19);
		keyButton19.setOnClickListener(this);
		keyButton20 = (ImageButton) ykq.findViewById(R.id.ykq_20);
		keyButton20.setOnClickListener(this);
		keyButton21 = (ImageButton) ykq.findViewById(R.id.ykq_21);
		keyButton21.setOnClickListener(this);
		
		
		buttonViews.put(1, keyButton1);
		buttonViews.put(9, keyButton9);
		buttonViews.put(2, keyButton2);
		buttonViews.put(3, keyButton3);
		buttonViews.put(4, keyButton4);
		buttonViews.put(6, keyButton6);
		buttonViews.put(5, keyButton5);
		buttonViews.put(10, keyButton10);
		buttonViews.put(11, keyButton11);
		buttonViews.put(7, keyButton7);
		buttonViews.put(8, keyButton8);
		
		buttonViews.put(12, keyButton12);
		buttonViews.put(13, keyButton13);
		buttonViews.put(14, keyButton14);
		buttonViews.put(15, keyButton15);
		buttonViews.put(16, keyButton16);
		buttonViews.put(17, keyButton17);
		buttonViews.put(18, keyButton18);
		buttonViews.put(19, keyButton19);
		buttonViews.put(20, keyButton20);
		buttonViews.put(21, keyButton21);
	}

	/**
	 * Records the key, sets code 10, then fetches the learned code. An empty code shows the
	 * not-learned toast and nothing is sent.
	 */
	private void sendKey(int key) {
		selectedKey = key;
		pendingCode = 10;
		String codeStr = StudyYkqTwoActivity.studiedNames.get(key);
		if(TextUtils.isEmpty(codeStr)) {
			ToastUtil.show(this, getString(R.string.yaokongqi_no_study));
		}else{
			learnedCode = null;
			// Needs remoteDevice from onResume, which stays null when the box address was not
			// valid.
			learnedCode = CommandBuilder.buildSendCommand(this, remoteDevice.getAddress(), pendingCode, codeStr);
		
			// The application's service is created when none exists, before the handler is set on
			// it.
			if(AppApplication.getInstance().getTelecontrol() == null) {
				AppApplication.getInstance().createTelecontrol();
			}
			AppApplication.getInstance().getTelecontrol().setHandler(learnHandler);
			
			// A null or empty command from the builder gives the command-failed toast instead of a
			// send.
			if(!TextUtils.isEmpty(learnedCode)) {
				AppApplication.getInstance().getTelecontrol().sendCommand(this, remoteDevice, learnedCode, pendingCode);
			} else {
				ToastUtil.show(this, getString(R.string.box_command_failed));			
			}
		}
	}

	public void onAction(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_study_over:
			finish();
			break;
		case R.id.btn_type_create:
			Intent intent = new Intent(this, SetOverActivity.class);
			/*
			 * mac地址
			 * */
			intent.putExtra("mac", currentBox.getAddress());
			// The type is passed as the string "2", not as an int.
			intent.putExtra("type", 2+"");
			startActivity(intent);
			int size = 0;
			// Every activity in the application's activities list is finished, and then this one,
			// after SetOverActivity is started.
			size = AppApplication.getInstance().activities.size();
			if(size>0){
				for(int i = 0;i<size;i++){
					 Activity aa = AppApplication.getInstance().activities.get(i);
					 aa.finish();
				}
			}
			finish();
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ykq_1: 
			sendKey(1);
			break;
		case R.id.ykq_2:
			sendKey(2);	
			break;
		case R.id.ykq_3:
			sendKey(3);
			break;
		case R.id.ykq_4:
			sendKey(4);	
			break;
		case R.id.ykq_5:
			sendKey(5);
			break;
		case R.id.ykq_6:
			sendKey(6);
			break;
		case R.id.ykq_10:
			sendKey(10);		
			break;
		case R.id.ykq_11:
			sendKey(11);			
			break;
		case R.id.ykq_7:
			sendKey(7);				
			break;
		case R.id.ykq_8:
			sendKey(8);		
			break;
		case R.id.ykq_9:
			sendKey(9);	
			break;
		case R.id.ykq_12:
			sendKey(12);
			break;
		case R.id.ykq_13:
			sendKey(13);	
			break;
		case R.id.ykq_14:
			sendKey(14);	
			break;
		case R.id.ykq_15:
			sendKey(15);		
			break;
		case R.id.ykq_16:
			sendKey(16);		
			break;
		case R.id.ykq_17:
			sendKey(17);			
			break;
		case R.id.ykq_18:
			sendKey(18);		
			break;
		case R.id.ykq_19:
			sendKey(19);		
			break;
		case R.id.ykq_20:
			sendKey(20);		
			break;
		case R.id.ykq_21:
			sendKey(21);		
			break;
		// Each tap swaps the visible panels. From false, the first tap shows A and C, hides B and
		// sets true; the next tap reverses this.
		case R.id.tv_ykq_toggle:
			if(!panelExpanded) {
				panelA.setVisibility(View.VISIBLE);
				panelC.setVisibility(View.VISIBLE);
				panelB.setVisibility(View.GONE);
				panelExpanded = true;
			} else {
				panelA.setVisibility(View.GONE);
				panelC.setVisibility(View.GONE);
				panelB.setVisibility(View.VISIBLE);
				panelExpanded = false;
			}
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_tv_2);
		// set title text which placed at top of the activity
		setTitle2(R.string.tv_name);
		View ykq = findViewById(R.id.inner_ykq_huiyishi);
		// Registers this screen in the add-remote flow list.
		AddYkqActivity.openActivities.add(this);
		actionButton = (Button) ykq.findViewById(R.id.btn_type_create);
		// The create button is relabelled as send, but onAction still opens SetOverActivity for
		// its id.
		actionButton.setText(getString(R.string.action_send));
		bindButtons();

	}
    
	@Override
	protected void onResume() {
		// Box, device and handler setup runs before super.onResume, which is called partway
		// through.
		if(AppApplication.getInstance().getTelecontrolCallback() != null) {
    		currentBox = AppApplication.getInstance().getTelecontrolCallback();
    	}
		if(currentBox != null && BluetoothAdapter.checkBluetoothAddress(currentBox.getAddress())) 
		{
			// A device is resolved only for an address that checkBluetoothAddress accepts.
			// Otherwise a toast asks to choose the address, and the static remoteDevice keeps its
			// earlier value.
			remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(currentBox.getAddress());
		}
		else
		{
			ToastUtil.show(this, getString(R.string.choice_electrical_address));	
		}
		if(AppApplication.getInstance().getTelecontrol() == null) {
			AppApplication.getInstance().createTelecontrol();
		}
		AppApplication.getInstance().getTelecontrol().setHandler(learnHandler);
		super.onResume();
		// The query is sent with code 84 on every resume. With no device the command is null and
		// the error toast shows instead.
		pendingCode = 84;
		learnedCode = null;
		learnedCode = remoteDevice == null ? null : CommandBuilder.buildQueryCommand(this, remoteDevice.getAddress());
		if(!TextUtils.isEmpty(learnedCode)) {
			AppApplication.getInstance().getTelecontrol().sendCommand(this, remoteDevice, learnedCode, 84);
		} else {
			ToastUtil.show(this, getString(R.string.clear_yaokongqi_error));
		}
		
		// Only keys whose number has a non-empty learned code are marked; other keys keep their
		// current background.
		for(Map.Entry<Integer, View> button : buttonViews.entrySet()) {
			ImageButton btn = (ImageButton)button.getValue();
			String studied = StudyYkqTwoActivity.studiedNames.get(button.getKey());
			if(!TextUtils.isEmpty(studied)) {
				btn.setBackgroundResource(R.drawable.btn_study);
			} 
		}
	}
	
}
