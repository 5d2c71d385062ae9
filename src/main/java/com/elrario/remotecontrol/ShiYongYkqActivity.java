/*
 * Steps through the candidate TV infrared code sets listed in Tv_Type_Activity.tvNames so the user
 * can test them on a Bluetooth-connected box, then hands the chosen set on to be saved. onCreate
 * opens the local IR database and shows how many candidates there are. onResume resolves the
 * connected box, routes telecontrol replies to dataHandler and sends a query command. Pressing the
 * test button schedules a KeyTimerTask every 4 seconds. The handler, timer-task and listener
 * objects are built with this activity, and the package-visible fields such as currentIndex,
 * codesReady and pendingIncrement hold the state they share with it. The save button passes the
 * current candidate's name to SetOverActivity with "what" = 100.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.model.IrCode2;
import com.elrario.remotecontrol.db.DbHelper;
import com.elrario.remotecontrol.view.RippleView;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ShiYongYkqActivity extends BaseActivity {
	/**
	 * Static, so the device read from the application callback outlives this screen and is reused
	 * when the callback later returns null.
	 */
	private static DeviceInfo deviceInfo;
	
	/**
	 * Static and public. onResume keeps the previous value when a new address is invalid, so a box
	 * from an earlier visit can still be used.
	 */
	public static BluetoothDevice connectedDevice;
	
	private String commandCode = null;
	int timeout;
	
	
	int index = 0;
	IrCode2 irData;
	
	/**
	 * One slot per key of the loaded code set. Slots 0 and 1 hold the set's number and type, 2 to
	 * 11 hold a00 to a09, and 12 to 32 hold the named keys.
	 */
	String[] keyValues = new String[33];
	
	private String[] codeBuffer = new String[17 + 1];
	
	boolean hasRemoteSelected = false;
	boolean codesReady = false;
	
	TextView countText;
	
	RippleView rippleView;
	
	/**
	 * When true, the next press of the test button first moves currentIndex to the following
	 * candidate. The flag is cleared as soon as it is used.
	 */
	boolean pendingIncrement = false;
	
	ImageButton startButton;
	
	Timer timer;
	TimerTask timerTask;
	
	boolean paused = false;
	
	DbHelper dbHelper = null;
	SQLiteDatabase database = null;
	
	/**
	 * Position in tvNames of the candidate being tested. It equals the list size once every
	 * candidate has been passed.
	 */
	int currentIndex = 0;
	
	/**
	 * Id sent with each command, parsed from irData's id. It stays 0 until a code set has been
	 * loaded.
	 */
	private int ykqId = 0;

	private int pendingCount = 0;
	
	private int retryCount = 0;
	
	int keyCursor = 0;
	
	@SuppressLint("HandlerLeak")
	private Handler dataHandler = new ShiYongYkqDataHandler(this);
	
	Handler messageHandler = new ShiYongYkqMessageHandler(this);
	
	Handler sendHandler = new ShiYongYkqSendHandler(this);
	
	void loadKeyValues(IrCode2 itv){
		// A null set leaves the previous values in keyValues. The volume fields of IrCode2 are not
		// copied.
		if(itv != null){
			keyValues[0] = itv.getIrbh();
			keyValues[1] = itv.getIrlx();
			keyValues[2] = itv.getA00();
			keyValues[3] = itv.getA01();
			keyValues[4] = itv.getA02();
			keyValues[5] = itv.getA03();
			keyValues[6] = itv.getA04();
			keyValues[7] = itv.getA05();
			keyValues[8] = itv.getA06();
			keyValues[9] = itv.getA07();
			keyValues[10] = itv.getA08();
			keyValues[11] = itv.getA09();
			keyValues[12] = itv.getAvTv();
			keyValues[13] = itv.getChannelOn();
			keyValues[14] = itv.getChannelUnderThe();
			keyValues[15] = itv.getComplete();
			keyValues[16] = itv.getHodgeMachine();
			keyValues[17] = itv.getLeft();
			keyValues[18] = itv.getMenu();
			keyValues[19] = itv.getMute();
			keyValues[20] = itv.getNicam();
			keyValues[21] = itv.getNormalChildLock();
			keyValues[22] = itv.getOn();
			keyValues[23] = itv.getPip();
			keyValues[24] = itv.getPower();
			keyValues[25] = itv.getReciprocating();
			keyValues[26] = itv.getRight();
			keyValues[27] = itv.getScreenDisplay();
			keyValues[28] = itv.getSetUp();
			keyValues[29] = itv.getSleep();
			keyValues[30] = itv.getSound();
			keyValues[31] = itv.getStandard();
			keyValues[32] = itv.getUnderThe();
		}
	}
	
	// sends two key codes with a short pause between them
	 void sendKeyPair(String key1,String key2){
		sendCommand(key1);
		try {
			// Sleeps on the calling thread, so a pair takes at least 200 ms. An interrupt is only
			// logged, and the second key is still sent.
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		sendCommand(key2);
				
	 }
	
	int queryIrData(String irbh){
		
		int success = 0;
		IrCode2 itv = null;
		
		Cursor cursor = database.rawQuery("select * from IRTVData  where IRbh=?", new String[]{irbh});
		if (cursor.getCount() > 0) {
			// Every row writes into the same IrCode2, so when several rows share one number, the
			// last row's values win.
			itv = new IrCode2();
			
			while(cursor.moveToNext()){
				String ID = cursor.getString(cursor.getColumnIndex("ID"));
				String IRbh = cursor.getString(cursor.getColumnIndex("IRbh"));
				String IRlx = cursor.getString(cursor.getColumnIndex("IRlx"));
				String VOLUME_PLUS = cursor.getString(cursor.getColumnIndex("volume_plus"));
				String VOLUME_REDUX = cursor.getString(cursor.getColumnIndex("volume_reduction"));
				String key_a00 = cursor.getString(cursor.getColumnIndex("a00"));
				String key_a01 = cursor.getString(cursor.getColumnIndex("a01"));
				String key_a02 = cursor.getString(cursor.getColumnIndex("a02"));
				String key_a03 = cursor.getString(cursor.getColumnIndex("a03"));
				String key_a04 = cursor.getString(cursor.getColumnIndex("a04"));
				String key_a05 = cursor.getString(cursor.getColumnIndex("a05"));
				String key_a06 = cursor.getString(cursor.getColumnIndex("a06"));
				String key_a07 = cursor.getString(cursor.getColumnIndex("a07"));
				String key_a08 = cursor.getString(cursor.getColumnIndex("a08"));
				String key_a09 = cursor.getString(cursor.getColumnIndex("a09"));
				String key_a10 = cursor.getString(cursor.getColumnIndex("av_tv"));
				String key_a11 = cursor.getString(cursor.getColumnIndex("channel_on"));
				String key_a12 = cursor.getString(cursor.getColumnIndex("channel_under_the"));
				String key_a13 = cursor.getString(cursor.getColumnIndex("complete"));
				String key_a14 = cursor.getString(cursor.getColumnIndex("hodge_machine"));
				String key_a15 = cursor.getString(cursor.getColumnIndex("left"));
				String key_a16 = cursor.getString(cursor.getColumnIndex("menu"));
				String key_a17 = cursor.getString(cursor.getColumnIndex("mute"));
				String key_a18 = cursor.getString(cursor.getColumnIndex("nicam"));
				String key_a19 = cursor.getString(cursor.getColumnIndex("normal_child_lock"));
				String key_a20 = cursor.getString(cursor.getColumnIndex("on"));
				String key_a21 = cursor.getString(cursor.getColumnIndex("pip"));
				String key_a22 = cursor.getString(cursor.getColumnIndex("power"));
				String key_a23 = cursor.getString(cursor.getColumnIndex("reciprocating"));
				String key_a24 = cursor.getString(cursor.getColumnIndex("right"));
				String key_a25 = cursor.getString(cursor.getColumnIndex("screen_display"));
				String key_a26 = cursor.getString(cursor.getColumnIndex("set_up"));
				String key_a27 = cursor.getString(cursor.getColumnIndex("sleep"));
				String key_a28 = cursor.getString(cursor.getColumnIndex("sound"));
				String key_a29 = cursor.getString(cursor.getColumnIndex("standard"));
				String key_a30 = cursor.getString(cursor.getColumnIndex("under_the"));
				
				itv.setId(ID);
				itv.setIrbh(IRbh);
				itv.setIrlx(IRlx);
				itv.setVolumePlus(VOLUME_PLUS);
				itv.setVolumeReduction(VOLUME_REDUX);
				itv.setA00(key_a00);
				itv.setA01(key_a01);
				itv.setA02(key_a02);
				itv.setA03(key_a03);
				itv.setA04(key_a04);
				itv.setA05(key_a05);
				itv.setA06(key_a06);
				itv.setA07(key_a07);
				itv.setA08(key_a08);
				itv.setA09(key_a09);
				itv.setAvTv(key_a10);
				itv.setChannelOn(key_a11);
				itv.setChannelUnderThe(key_a12);
				itv.setComplete(key_a13);
				itv.setHodgeMachine(key_a14);
				itv.setLeft(key_a15);
				itv.setMenu(key_a16);
				itv.setMute(key_a17);
				itv.setNicam(key_a18);
				itv.setNormalChildLock(key_a19);
				itv.setOn(key_a20);
				itv.setPip(key_a21);
				itv.setPower(key_a22);
				itv.setReciprocating(key_a23);
				itv.setRight(key_a24);
				itv.setScreenDisplay(key_a25);
				itv.setSetUp(key_a26);
				itv.setSleep(key_a27);
				itv.setSound(key_a28);
				itv.setStandard(key_a29);
				itv.setUnderThe(key_a30);
			}
			
			// irData is replaced only when at least one row matched. With no match the method
			// returns 0 and the previous set stays active.
			success = 1;
			irData = itv;
		}
		cursor.close();
		
		return success;
	}
	
	private void sendCommand(String commandData) {
	
		if(irData != null){
			// Integer.parseInt throws NumberFormatException if the stored id is not a decimal
			// integer.
			ykqId = Integer.parseInt(irData.getId());
		}
		timeout = 10;
		commandCode = null;
		// connectedDevice is set only in onResume with a valid address; while it is null no
		// command is built.
		if(connectedDevice != null){
			commandCode = CommandBuilder.buildSendCommand(this, connectedDevice.getAddress(), ykqId, commandData);
		}
		if(!TextUtils.isEmpty(commandCode)){
			AppApplication.getInstance().getTelecontrol().sendCommand(this, connectedDevice, commandCode, ykqId);
		}else{
			// Message 100 is posted when no command string could be built, either because no
			// device is held or because the builder returned an empty string.
			messageHandler.sendEmptyMessage(100);
		}
	}
	
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.qz_btn:
			// Testing needs a chosen remote and loaded codes. Each missing condition only shows a
			// toast and ends the click.
			if(!hasRemoteSelected){
				ToastUtil.show(this, getString(R.string.xz_yk));
				break;
			}
			
			if(!codesReady){
				ToastUtil.show(this, getString(R.string.wait));
				break;
			}
			
			index = 0;
			
			// Example: with three candidates, currentIndex 2 and pendingIncrement true,
			// currentIndex becomes 3, which equals the list size, so the exhausted branch runs.
			if(pendingIncrement){
				currentIndex ++;
				pendingIncrement = false;
			}
			
			if(currentIndex == Tv_Type_Activity.tvNames.size()){
				ToastUtil.show(this, getString(R.string.no));
				// No candidates remain, so codesReady is cleared and message 222 is posted instead
				// of scheduling more sends.
				codesReady = false;
				
				messageHandler.sendEmptyMessage(222);
			}else{
				// A cancelled Timer cannot schedule again, so the old timer and task are discarded
				// and new ones are created on each press.
				if(timer != null){
					timer.cancel();
					timer = null;
				}
				
				if(timerTask != null){
					timerTask.cancel();
					timerTask = null;
				}
				
				if(currentIndex < Tv_Type_Activity.tvNames.size()){
					timer = new Timer();
					timerTask = new KeyTimerTask(this);
					if(timer != null && timerTask != null){
					// Runs the task at once and then every 4000 ms until onStop or the next press
					// cancels it.
					timer.schedule(timerTask, 0, 4000);
				}
			}
			}
			
			break;
		case R.id.shubiao:
			if(!codesReady){
				ToastUtil.show(this, getString(R.string.qzyq));
				break;
			}
			
			Intent intent = new Intent(this,SetOverActivity.class);
			// "what" = 100 makes SetOverActivity store the remote with type "4" and take its name
			// from "ykq_name".
			intent.putExtra("what", 100);
			if(Tv_Type_Activity.tvNames != null && Tv_Type_Activity.tvNames.size() > 0){
				if(currentIndex < Tv_Type_Activity.tvNames.size()){
					// The saved name joins the candidate's name with this screen's "name" extra.
					// If tvNames is null or empty, no "ykq_name" is sent at all.
					intent.putExtra("ykq_name", Tv_Type_Activity.tvNames.get(currentIndex)+getIntent().getStringExtra("name"));
				}else{
					// Clamps an index past the end to the last candidate; for example, 5 with five
					// candidates becomes 4.
					currentIndex = Tv_Type_Activity.tvNames.size() - 1;
					intent.putExtra("ykq_name", Tv_Type_Activity.tvNames.get(currentIndex)+getIntent().getStringExtra("name"));
				}
			}
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.up_ykq_layout);
		
		// Lets SetOverActivity finish this screen along with the rest of the add flow after a
		// successful save.
		AddYkqActivity.openActivities.add(this);
		setTitle3(getIntent().getStringExtra("name"));
		
		countText = (TextView)findViewById(R.id.faen_tx);
		
		dbHelper = new DbHelper();
		// queryIrData reads from this database. It stays open until onDestroy closes it.
		database = dbHelper.openDatabase(this);
		
		rippleView = (RippleView)findViewById(R.id.ripple_im);

		startButton = (ImageButton)findViewById(R.id.shiyong_start);
		
		if(Tv_Type_Activity.tvNames != null){
			for(int i = 0;i < Tv_Type_Activity.tvNames.size();i ++){
			}
			countText.setText(getString(R.string.gong)+Tv_Type_Activity.tvNames.size()+getString(R.string.zhong));
		}
		
		timer = new Timer();
		
		startButton.setOnClickListener(new StartClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(AppApplication.getInstance().getTelecontrolCallback() != null){
			deviceInfo = AppApplication.getInstance().getTelecontrolCallback();
		}
		
		
		if(deviceInfo != null){
			// A malformed address only shows a toast. The method then goes on only if a device
			// from an earlier resume is still held.
			if(BluetoothAdapter.checkBluetoothAddress(deviceInfo.getAddress())){
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				connectedDevice = adapter.getRemoteDevice(deviceInfo.getAddress());
			} else {
				ToastUtil.show(this, getString(R.string.noaddress));
				if(connectedDevice == null){
					return;
				}
			}
			if(AppApplication.getInstance().getTelecontrol() == null){
				AppApplication.getInstance().createTelecontrol();
			}
			// From here on, replies from the telecontrol are delivered to dataHandler.
			AppApplication.getInstance().getTelecontrol().setHandler(dataHandler);
			
			commandCode = CommandBuilder.buildQueryCommand(this, connectedDevice.getAddress());
			if(!TextUtils.isEmpty(commandCode)){
				// The query passes 84 in the same position where sendCommand passes the remote id.
				AppApplication.getInstance().getTelecontrol().sendCommand(this, connectedDevice, commandCode, 84);
			}else{
				messageHandler.sendEmptyMessage(100);
			}
			
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Stops the periodic sends while the screen is not visible. The next test press schedules
		// a fresh timer.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(database != null){
			database.close();
			database = null;
		}
	}
	
}
