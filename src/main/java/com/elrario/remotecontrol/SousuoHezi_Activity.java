/*
 * Searches for nearby Bluetooth devices and lists them for selection. On resume it registers
 * DiscoveryReceiver for found-device, discovery-start, discovery-finish and connection events,
 * clears the list, attaches a DeviceListAdapter the first time and starts discovery. Pause and
 * stop cancel discovery, and pause also unregisters the receiver. The scan button repeats the
 * registration and clearing, then restarts discovery.
 */
package com.elrario.remotecontrol;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.service.BluetoothService;
import com.elrario.remotecontrol.model.SearchResult;
import com.elrario.remotecontrol.db.BoxRepository;

import java.util.ArrayList;
import java.util.List;

public class SousuoHezi_Activity extends BaseActivity {
	
	/**
	 * Static flag, set true in onCreate and onResume and false in onPause and onStop.
	 */
	public static boolean isActive = true;
	
	ImageView scanIcon;
	
	LinearLayout contentLayout;
	
	ListView deviceList;
	
	
	Dialog progressDialog;
	
	/**
	 * Handed to deviceAdapter through setDevices and cleared before each new scan, so results from
	 * an earlier scan are dropped.
	 */
	List<SearchResult> foundDevices;
	
	BluetoothAdapter bluetoothAdapter = null;
	private BroadcastReceiver discoveryReceiver;
	
	BluetoothService bluetoothService;
	
	BluetoothDevice selectedDevice;
	
	BoxRepository ykqDao;
	
	DeviceListAdapter deviceAdapter;
	
	Handler uiHandler = new SousuoHandler(this);
	
	private void startScan(){
		// Cancelling first restarts discovery when a scan is already running.
		bluetoothAdapter.cancelDiscovery();
		bluetoothAdapter.startDiscovery();
		// The item listener is set again on every scan, replacing the earlier one.
		deviceList.setOnItemClickListener(new DeviceClickListener(this));
	}
	
	final void startIconAnimation(){
		Animation scanAnimation = AnimationUtils.loadAnimation(this, R.anim.progress_rotate);
		scanAnimation.setInterpolator(new LinearInterpolator());
		scanIcon.startAnimation(scanAnimation);
	}
	
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.scanbtn:
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			IntentFilter filter3 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			IntentFilter filter4 = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
			
			registerReceiver(discoveryReceiver, filter);
			registerReceiver(discoveryReceiver, filter2);
			registerReceiver(discoveryReceiver, filter3);
			registerReceiver(discoveryReceiver, filter4);
			
			if(foundDevices.size() > 0){
				foundDevices.clear();
			}
			deviceAdapter.setDevices(foundDevices);
			startScan();
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.connect_ykq_layout);
		setTitle2(R.string.search_hezi);
		initTitleBar();
		isActive = true;
		
		scanIcon = (ImageView)findViewById(R.id.progress_image);
		
		contentLayout = (LinearLayout)findViewById(R.id.dajrllt);
		
		deviceList = (ListView)findViewById(R.id.devicelist);
		
		
		foundDevices = new ArrayList<SearchResult>();
		
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		if(!bluetoothAdapter.isEnabled()){
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// If Bluetooth is off, the system is asked to enable it, using request code 1.
			startActivityForResult(intent, 1);
		}
		
		discoveryReceiver = new DiscoveryReceiver(this);
		
		ykqDao = new BoxRepository(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		isActive = false;
		
		if(bluetoothAdapter != null){
			bluetoothAdapter.cancelDiscovery();
		}
		
		try {

			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, so that failure is logged and ignored.
			unregisterReceiver(discoveryReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		isActive = true;
		

		
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		IntentFilter filter3 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		IntentFilter filter4 = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
		registerReceiver(discoveryReceiver, filter);
		registerReceiver(discoveryReceiver, filter2);
		registerReceiver(discoveryReceiver, filter3);
		registerReceiver(discoveryReceiver, filter4);
		
		if(foundDevices.size() > 0){
			foundDevices.clear();
		}

		// The adapter is created and attached only on the first resume. Later resumes just hand it
		// the cleared list.
		if(deviceAdapter != null){
			deviceAdapter.setDevices(foundDevices);
		}else{
			deviceAdapter = new DeviceListAdapter(this);
			deviceAdapter.setDevices(foundDevices);
			deviceList.setAdapter(deviceAdapter);
		}
		
		startScan();
	}

	@Override
	protected void onStop() {
		super.onStop();
		isActive = false;
		
		bluetoothAdapter.cancelDiscovery();
	}

}
