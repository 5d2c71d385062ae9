/*
 * Test-and-save screen for a layout built in DragViewActivity. It reads that activity's static
 * keyMap and keyCommands and shows the grid through TestGridAdapter. sendKey sends a key's learned
 * command with request type 10. On resume it sends a query command with type 84, and the
 * telecontrol's responses go to DragViewTestHandler. Saving turns keyCommands into RemoteInfo key
 * fields and keyMap into a JSON layout, inserts the record through BoxRepository, and on success
 * finishes every activity registered in AddYkqActivity.openActivities.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DragViewTestActivity extends BaseActivity {

	/**
	 * Set to 10 by sendKey and 84 by onResume, matching the request type passed to sendCommand.
	 */
	int requestType;
	private GridView keyGrid;
	private TestGridAdapter gridAdapter;
    private BoxRepository boxRepository;
    
    private String keyJson;
	
    public static BluetoothDevice bluetoothDevice = null;
	private static DeviceInfo telecontrolConnection = null;
	
	boolean saved = false;
	int pendingCount = 0;
	private String requestId = null;
	
	
	RelativeLayout rootLayout;
	
	/**
	 * These initial maps are replaced in onCreate by DragViewActivity's static maps.
	 */
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, String> keyMap = new HashMap<Integer, String>();
	private HashMap<String, String> keyCommands = new HashMap<String, String>();


	@SuppressLint("HandlerLeak")
	private Handler handler = new DragViewTestHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_test_dragview);
		setTitle3(getString(R.string.test));
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels;
		rootLayout = (RelativeLayout)findViewById(R.id.root_layout_test);
		keyGrid = (GridView)findViewById(R.id.test_keyGrid);

		rootLayout.getViewTreeObserver().addOnPreDrawListener(new TestPreDrawListener(this));
		

		// The same instances are used, not copies, so keys learned on the previous screen are
		// visible here. DragViewActivity.onDestroy clears them.
		keyMap = DragViewActivity.keyMap;
		keyCommands = DragViewActivity.keyCommands;
		
		// The null checks cover a static map that is still null, as keyCommands is before
		// DragViewActivity has been created.
		if (keyCommands != null) {
			for (Map.Entry<String, String> entry : keyCommands.entrySet()) 
				System.out.println(entry.getKey() +" --> "+entry.getValue().toString());
		}
		
		if (keyMap != null) {
			for (Map.Entry<Integer, String> entry : keyMap.entrySet()) 
				System.out.println(entry.getKey() +" --hhh> "+entry.getValue().toString());
		}


		boxRepository = new BoxRepository(this);
		
		// Registered so that a successful save finishes this screen too.
		AddYkqActivity.openActivities.add(DragViewTestActivity.this);
		
		gridAdapter = new TestGridAdapter(this);
		keyGrid.setAdapter(gridAdapter);
		
	}
	
	/**
	 * Each entry becomes its own one-field object: {3="ok", 5="menu"} gives
	 * [{"3":"ok"},{"5":"menu"}]. Order follows HashMap iteration, and an empty map gives "[]".
	 */
	private String toJsonArray(HashMap<Integer, String> keyMap) {
		JSONArray keyArray = new JSONArray();
		for (Map.Entry<Integer, String> entry: keyMap.entrySet()) {
			String id = entry.getKey().toString();
			String name = entry.getValue().toString();
			JSONObject jo = new JSONObject();
			
			try {
				jo.put(id, name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			keyArray.put(jo);
		}
		return keyArray != null? keyArray.toString() : "";
	}
    
	/**
	 * A key with no learned command shows cmd_learn_null and sends nothing. Otherwise the command
	 * is built for the device resolved in onResume.
	 */
	void sendKey(String key) {
		
		String command  = keyCommands.get(key);
		requestType = 10;
		
		if (TextUtils.isEmpty(command)) {
			ToastUtil.show(this, getString(R.string.cmd_learn_null));
		} else {
	        requestId = null;	        
	    	requestId = CommandBuilder.buildSendCommand(this, bluetoothDevice.getAddress(), 10, command);
	    	
	        if (AppApplication.getInstance().getTelecontrol() == null)
	            AppApplication.getInstance().createTelecontrol();
	        
	        AppApplication.getInstance().getTelecontrol().setHandler(handler);
	        
	        if (!TextUtils.isEmpty(requestId)) {
	        	AppApplication.getInstance().getTelecontrol().sendCommand(this, bluetoothDevice, requestId, 10);
	        } else {
	        	ToastUtil.show(this, getString(R.string.request_fail));
	        }
		}
	}

    @Override
    protected void onResume() {
    	super.onResume();
        if (AppApplication.getInstance().getTelecontrolCallback() != null) {
        	telecontrolConnection = AppApplication.getInstance().getTelecontrolCallback();
        }
        
        // A device resolved earlier stays in the static field after an address error, so the query
        // below can still go out to it.
        if (telecontrolConnection != null && BluetoothAdapter.checkBluetoothAddress(telecontrolConnection.getAddress()))
        	bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(telecontrolConnection.getAddress());
        else
        	ToastUtil.show(this, getString(R.string.address_error));

        if (AppApplication.getInstance().getTelecontrol() == null)
            AppApplication.getInstance().createTelecontrol();
        
        // The handler is installed even when no device was resolved, so later responses still
        // reach this screen.
        AppApplication.getInstance().getTelecontrol().setHandler(handler);
        
    	requestType = 84;
    	
        // With no device ever resolved, no query is built.
        if (bluetoothDevice == null)
        	return;
        requestId = null;
    	requestId = CommandBuilder.buildQueryCommand(this, bluetoothDevice.getAddress());
    	
        if (!TextUtils.isEmpty(requestId))
        	AppApplication.getInstance().getTelecontrol().sendCommand(this, bluetoothDevice, requestId, 84);
        else
        	ToastUtil.show(this, getString(R.string.request_fail));
        
    }
	
	public void onAction(View view){
		switch(view.getId()){
			case R.id.save_btn:
				RemoteInfo remote = new RemoteInfo();
				// The layout JSON is built from the shared keyMap at save time.
				keyJson = toJsonArray(keyMap);
				// The device address is stored only when a connection is known.
				if (telecontrolConnection != null)
					remote.setDeviceAddress(telecontrolConnection.getAddress());
				// The id is random in the range 0 to 9998.
				remote.setId(new Random().nextInt(9999));
				remote.setIconRes(R.drawable.icon_default);
				remote.setName(getIntent().getStringExtra("name"));
				remote.setType(getString(R.string.type_common));
		    	remote.setCode("100");
		    	
		    	// A key with no learned command gives a null field, because HashMap.get returns
		    	// null for absent keys.
		    	remote.setBackKey(keyCommands.get("back"));
		    	remote.setChannelUpKey(keyCommands.get("ch_jia"));
		    	remote.setChannelDownKey(keyCommands.get("ch_jian"));
		    	
		    	remote.setKey1(keyCommands.get("1"));
		    	remote.setKey2(keyCommands.get("2"));
		    	remote.setKey3(keyCommands.get("3"));
		    	remote.setKey4(keyCommands.get("4"));
		    	remote.setKey5(keyCommands.get("5"));
		    	remote.setKey6(keyCommands.get("6"));
		    	remote.setKey7(keyCommands.get("7"));
		    	remote.setKey8(keyCommands.get("8"));
		    	remote.setKey9(keyCommands.get("9"));
		    	remote.setKey0(keyCommands.get("0"));
		    	
		    	remote.setDownKey(keyCommands.get("down"));
		    	
		    	remote.setDyKey(keyCommands.get("dy"));
		    	remote.setFzKey(keyCommands.get("fz"));
		    	remote.setOkKey(keyCommands.get("ok"));
		    	remote.setVolumeUpKey(keyCommands.get("yl_jia"));
		    	remote.setVolumeDownKey(keyCommands.get("yl_jian"));
		    	remote.setTopKey(keyCommands.get("top"));
		    	remote.setLeftKey(keyCommands.get("left"));
		    	remote.setRightKey(keyCommands.get("right"));
		    	remote.setMenuKey(keyCommands.get("menu"));
		    	remote.setMuteKey(keyCommands.get("jinyin"));
		    	remote.setSetKey(keyCommands.get("set"));
		    	
		    	remote.setKeyLayout(keyJson);
		    	
		    	// Only a result above zero counts as success. Otherwise no activity is finished
		    	// and no toast is shown.
		    	long result = boxRepository.insert(remote);
				if (result > 0) {
					// This includes this activity and DragViewActivity, which both registered in
					// onCreate.
					for (int i = 0; i < AddYkqActivity.openActivities.size(); i++) {
						AddYkqActivity.openActivities.get(i).finish();
					}
					ToastUtil.show(this, getString(R.string.save_success));
				}
				break;
		}
	}
}
