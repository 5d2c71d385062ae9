/*
 * Search screen for a device type given in the intent's "type" extra. onCreate picks the title and
 * icon for the type and adds the screen to AddYkqActivity.openActivities. onResume resolves the
 * current device and sends a status query with request type 84. startSearch sends a search command
 * with request type 70 and schedules SearchTask every 8 s. stopSearch cancels the timer and shows
 * the failed layout. The retry button restarts the animation with RetrySearchTask every 10 s, and
 * the continue button either opens the naming screen or finishes every open activity in the flow.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索插座页面
 */
public class SerchChaZuoActivity extends BaseActivity {

	// 蓝牙
	private static BluetoothDevice bluetoothDevice;
	/**
	 * Holds the request type of the last command sent: 84 for the query and 70 for the search.
	 */
	int requestType;
	private String commandCode = null;
	
	private int type;
	/**
	 * Forwarded unchanged to AdNameActivity as the "typeName" extra.
	 */
	public static String typeName;
	
	// 设备
	public static DeviceInfo currentDevice;

	/**
	 * Search states: stopSearch and retry each leave exactly one of these three visible.
	 */
	RelativeLayout searchingLayout, failedLayout, connectingLayout;
	/**
	 * startSearch cancels any earlier timer before replacing it, and Timer.cancel also drops the
	 * tasks scheduled on it.
	 */
	Timer timer;
	TimerTask timerTask;
	ImageView searchIcon;

	private LinearLayout linearLayout;
	
	private ImageView typeIcon;
	
	// 命令处理
	@SuppressLint("HandlerLeak")
	private Handler handler = new SearchHandler(this);

	Handler callbackHandler = new SearchCallbackHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchchazuo);
		
		// Defaults to 0. Types with no case below, such as 0 or 3, leave the title and icon
		// unchanged.
		type = getIntent().getIntExtra("type", 0);
		
		typeIcon = (ImageView) findViewById(R.id.ac_searchtype_icon);
		// Registered so that continuing for types 1 and 2 can finish this whole chain of screens,
		// this one included.
		AddYkqActivity.openActivities.add(this);
		searchingLayout = (RelativeLayout) findViewById(R.id.search_searching);
		failedLayout = (RelativeLayout) findViewById(R.id.search_failed);
		connectingLayout = (RelativeLayout) findViewById(R.id.search_connecting);
		switch (type) {
		case 1:
			setTitle3(getString(R.string.activities_searchchazuo_chazuo));
			typeIcon.setBackgroundResource(R.drawable.chazuo);
			break;
			
		case 2:
			setTitle3(getString(R.string.activities_searchchazuo_blb));
			typeIcon.setBackgroundResource(R.drawable.nocdz);
			break;
		case 4:
			setTitle3(getString(R.string.title_curtain));
			typeIcon.setBackgroundResource(R.drawable.curtain);
			break;
		case 6:
			setTitle3(getString(R.string.title_fan));
			typeIcon.setBackgroundResource(R.drawable.fan);
			break;
		case 7:
			setTitle3(getString(R.string.title_lamp));
			typeIcon.setBackgroundResource(R.drawable.lamp);
			break;
		case 5:

			setTitle3(getString(R.string.declare_scene));
			typeIcon.setBackgroundResource(R.drawable.scence);
			break;
		}
		searchIcon = (ImageView) findViewById(R.id.searchchazuo_searching_icon);
		
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// currentDevice is static and kept when the callback is empty. If it is still null, the
		// device lookup, handler registration and query are all skipped.
		if (AppApplication.getInstance().getTelecontrolCallback() != null) {
			currentDevice = AppApplication.getInstance().getTelecontrolCallback();
		}
		// 蓝牙
		if(currentDevice != null) 
		{
			if (BluetoothAdapter.checkBluetoothAddress(currentDevice.getAddress())) {
				bluetoothDevice = BluetoothAdapter.getDefaultAdapter()
						.getRemoteDevice(currentDevice.getAddress());
			} else {
				Toast.makeText(SerchChaZuoActivity.this,
						getString(R.string.str_bluetooth_msg_wrong_mac),
						Toast.LENGTH_LONG).show();
			}
			
			if (AppApplication.getInstance().getTelecontrol() == null) {
				AppApplication.getInstance().createTelecontrol();
			}
			AppApplication.getInstance().getTelecontrol()
					.setHandler(handler);
			
			// The static device may come from an earlier visit even when the address above failed
			// validation.
			if (bluetoothDevice == null) {
				return;
			}
			requestType = 84;
			commandCode = null;
			commandCode = CommandBuilder.buildQueryCommand(this,
					bluetoothDevice.getAddress());
			if (!TextUtils.isEmpty(commandCode)) {
				AppApplication.getInstance().getTelecontrol()
				.sendCommand(this, bluetoothDevice, commandCode, 84);
			} else {
				ToastUtil.show(SerchChaZuoActivity.this,
						getString(R.string.str_bluetooth_msg_wrong));
			}
		}
		
	}

	/**
	 * 开始搜索
	 */
	final void startSearch() {
		// The animation starts before anything is sent, so it runs even if building the command
		// fails.
		startIconAnimation();
		requestType = 70;
		commandCode = null;
		
		// The device is looked up only if none is resolved yet. With an invalid address it stays
		// null and a toast is shown.
		if (bluetoothDevice == null) {
			if (BluetoothAdapter.checkBluetoothAddress(currentDevice.getAddress())) {
				bluetoothDevice = BluetoothAdapter.getDefaultAdapter()
						.getRemoteDevice(currentDevice.getAddress());
			} else {
				Toast.makeText(SerchChaZuoActivity.this,
						getString(R.string.str_bluetooth_msg_wrong_mac),
						Toast.LENGTH_LONG).show();
			}
		}
		
		commandCode = CommandBuilder.buildSearchCommand(this,
				bluetoothDevice.getAddress());
		if (!TextUtils.isEmpty(commandCode)) {
			AppApplication.getInstance().getTelecontrol()
					.sendCommand(this, bluetoothDevice, commandCode, 70);
		} else {
			ToastUtil.show(SerchChaZuoActivity.this,
					getString(R.string.str_bluetooth_msg_wrong));
		}
		
		// Ensures only one repeating search task runs at a time.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new SearchTask(this);
		// First runs after 8000 ms, then every 8000 ms until the timer is cancelled.
		timer.schedule(timerTask, 8000L, 8000L);
	}

	/**
	 * 搜索动画
	 */
	private void startIconAnimation() {
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.animation_search);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		searchIcon.startAnimation(operatingAnim);
	}

	/**
	 * 停止搜索
	 */
	final void stopSearch() {
		// The null checks let stopSearch be called again after the search has already stopped.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		// Always ends on the failed layout and stops the spinning icon.
		searchingLayout.setVisibility(View.GONE);
		connectingLayout.setVisibility(View.GONE);
		failedLayout.setVisibility(View.VISIBLE);
		searchIcon.clearAnimation();
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer so no scheduled task runs after the screen is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	public void onAction(View view) {
		switch (view.getId()) {
			case R.id.btn_continue:
				// Types other than 1 and 2 go to the naming screen with what set to the type. For
				// example, type 6 gives what 6.
				if(type !=1 && type !=2)
				{
					Intent intent=new Intent(this,AdNameActivity.class);
					intent.putExtra("what", type);
					intent.putExtra("typeName", typeName);
					startActivity(intent);
					finish();
					
				}else
				{
					// Types 1 and 2 finish every registered activity, and this screen is one of
					// them.
					for (int i = 0; i < AddYkqActivity.openActivities.size(); i++) {
						AddYkqActivity.openActivities.get(i).finish();
					}
				}
				break;
			case R.id.search_retry:
				connectingLayout.setVisibility(View.GONE);
				failedLayout.setVisibility(View.GONE);
				searchingLayout.setVisibility(View.VISIBLE);
				startIconAnimation();
				
				// Retry sends no new search command. It only schedules RetrySearchTask, first
				// after 10000 ms and then every 10000 ms.
				timer = new Timer();
				timerTask = new RetrySearchTask(SerchChaZuoActivity.this);
				timer.schedule(timerTask, 10000L, 10000L);
				break;
		}
	}


}
