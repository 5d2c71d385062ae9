/*
 * A screen with three tappable tabs that switch channels 1 to 3 of a remote over Bluetooth. launch
 * stores the remote, default key and title in static fields, and the new instance reads them in
 * onCreate. Each onResume resolves the Bluetooth device from the app-wide device info, gives the
 * shared telecontrol this screen's messageHandler and sends a query command. Each tab tap flips
 * that tab's entry in selectionStates and sends an open or close control command for its channel,
 * recording the opCode and channel in fields first.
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
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ConfirmDialog2;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KaiGuanActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout layout1;
	private TextView textView1;
	private LinearLayout layout2;
	private TextView textView2;
	private LinearLayout layout3;
	private TextView textView3;
	
	
	/**
	 * Static, so these outlive any one instance: launch does not set them, but onResume refreshes
	 * deviceInfo and bluetoothDevice on every resume.
	 */
	public static DeviceInfo deviceInfo;
	static BluetoothDevice bluetoothDevice;
	static String defaultKey;
	
	static String title;
	private String commandData = null;
	
	/**
	 * Code of the last command sent, and the same value passed to sendCommand: 84 for the query,
	 * 71 for open, 72 for close.
	 */
	int opCode;
	static RemoteInfo remoteInfo;
	boolean isBusy = false;
	/**
	 * Channel (1 to 3) of the last open or close command.
	 */
	int channel = 0;
	/**
	 * Keys 1 to 3 hold each tab's stored on/off state. initViews seeds all three as false and
	 * onClick flips them.
	 */
	Map<Integer,Boolean> selectionStates;
	/**
	 * The fields are set before startActivity, so they hold the values the new instance's onCreate
	 * reads, and they stay until the next launch.
	 */
	public static void launch(Context packageContext,String defkey,String tl,RemoteInfo info) {
		Intent intent = new Intent(packageContext, KaiGuanActivity.class);
		remoteInfo = info;
		defaultKey = defkey;
		title = tl;
		packageContext.startActivity(intent);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new MessageHandler(this);
	String remoteKey;
	String remoteId;
	String lastValue;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaiguan);

		// remoteInfo is set by launch; a screen the system recreates without it closes.
		if (remoteInfo == null) {
			finish();
			return;
		}
		remoteId = remoteInfo.getRemoteId();
		
		if(!TextUtils.isEmpty(title))
		{
			setTitle3(title);
		}else
		{
			setTitle3(getString(R.string.kaiguan_remote));
		}
		
		// A remote without its own id falls back to the default key, and that value goes into
		// every control command.
		if(TextUtils.isEmpty(remoteId))
		{
			remoteId = defaultKey;
		}
		  
		setRightText(getString(R.string.liqu_guai));
		initViews();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// When the callback is null, deviceInfo keeps the value from an earlier resume.
		if (AppApplication.getInstance().getTelecontrolCallback() != null)
		{
			deviceInfo = AppApplication.getInstance().getTelecontrolCallback();
		}

		// On an address that fails the check, only a toast is shown: no handler is set and no
		// query is sent.
		if (BluetoothAdapter.checkBluetoothAddress(deviceInfo.getAddress()))
		{
			bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceInfo.getAddress());
		} else
		{
			ToastUtil.show(this, getString(R.string.check_device_error));
			return;
		}
		
		// The telecontrol is shared app-wide and is created lazily the first time it is needed.
		if (AppApplication.getInstance().getTelecontrol() == null)
		{
			AppApplication.getInstance().createTelecontrol();
		}
		
		// This runs on every resume, so the telecontrol always holds the handler of the screen in
		// front.
		AppApplication.getInstance().getTelecontrol().setHandler(messageHandler);
		
		opCode = 84;
		
		// Cleared first so that a failed build cannot leave the previous command in place.
		commandData = null;
		// The address check above returns on failure, so bluetoothDevice is set by this point.
		commandData = CommandBuilder.buildQueryCommand(this,bluetoothDevice.getAddress());
		
		if (!TextUtils.isEmpty(commandData))
		{
			AppApplication.getInstance().getTelecontrol().sendCommand(this, bluetoothDevice, commandData, 84);
		} else
		{
			ToastUtil.show(this, getString(R.string.command_build_failed));
		}
		
	}
	List<Integer> parsedCodes;
	/**
	 * Skips the two-character prefix and takes the last digit of each
	 * three-character group as a switch state.
	 */
	 List<Integer> parseCodes(String codes)
	 {
		 // Example: "AB101100" gives rac "101100", groups "101" and "100", and states [1, 0]. With
		 // "AB1011", the trailing "1" forms no full group, so the result is [1]. A group ending in
		 // a non-digit makes Integer.valueOf throw NumberFormatException.
		 if(TextUtils.isEmpty(codes) || codes.length()<5)
		 {
			 return null;
		 }else
		 {
			 String rac = codes.substring(2);
			 
			 List<String> positions = new ArrayList<String>();
			 
			 for(int i=0;i<rac.length()/3;i++)
			 {
				 if(rac.length()>=3)
				 {
					 positions.add(rac.substring(i*3,(i*3)+3));
				 }
			 }
			 if(positions.size()<1)
			 {
				 return null;
			 }

			 List<Integer> states = new ArrayList<Integer>();
			 
			 for(String item:positions)
			 {
				 states.add(Integer.valueOf(item.substring(item.length()-1))); 
			 }
			 
			 return states;
		 }
	 }
	 
	 @SuppressLint("ResourceAsColor")
	 final void updateTabState(int tabindex)
	 {
		 switch (tabindex)
		{
		case 1:
			if(selectionStates.get(1))
			{
				textView1.setTextColor(getResources().getColor(R.color.auto_white));
				layout1.setBackgroundResource(R.drawable.bg_tab_on);
			}else
			{
				textView1.setTextColor(getResources().getColor(R.color.sky_blue));
				layout1.setBackgroundResource(R.drawable.bg_tab_off);
			}
			break;
		case 2:
			if(selectionStates.get(2))
			{
				textView2.setTextColor(getResources().getColor(R.color.auto_white));
				layout2.setBackgroundResource(R.drawable.bg_tab_on);
			}else
			{
				textView2.setTextColor(getResources().getColor(R.color.sky_blue));
				layout2.setBackgroundResource(R.drawable.bg_tab_off);
			}
			break;
		case 3:
			if(selectionStates.get(3))
			{
				textView3.setTextColor(getResources().getColor(R.color.auto_white));
				layout3.setBackgroundResource(R.drawable.bg_tab_on);
			}else
			{
				textView3.setTextColor(getResources().getColor(R.color.sky_blue));
				layout3.setBackgroundResource(R.drawable.bg_tab_off);
			}
			break; 
		default:
			break;
		}
	 }
	 
	 /**
	  * Paints the tab as on whatever its stored state is, and does not touch selectionStates.
	  */
	 final void highlightTab(int tabindex)
	 {
		 switch (tabindex)
		{
		case 1:
			textView1.setTextColor(getResources().getColor(R.color.auto_white));
			layout1.setBackgroundResource(R.drawable.bg_tab_on);
			break;
		case 2:
			textView2.setTextColor(getResources().getColor(R.color.auto_white));
			layout2.setBackgroundResource(R.drawable.bg_tab_on);
			break;
		case 3:
			textView3.setTextColor(getResources().getColor(R.color.auto_white));
			layout3.setBackgroundResource(R.drawable.bg_tab_on);
			break; 
		default:
			break;
		} 
	 }
	
	 /**
	  * Binds the three tabs to this listener and seeds their states. It must run before any tap or
	  * updateTabState call, because both read selectionStates.
	  */
	 private void initViews()
	 {
		 layout1 = (LinearLayout)findViewById(R.id.layout1);
		 textView1 = (TextView)findViewById(R.id.text1);
		 layout2 = (LinearLayout)findViewById(R.id.layout2);
		 textView2 = (TextView)findViewById(R.id.text2);
		 layout3 = (LinearLayout)findViewById(R.id.layout3);
		 textView3 = (TextView)findViewById(R.id.text3);
		 
		 layout1.setOnClickListener(this);
		 layout2.setOnClickListener(this);
		 layout3.setOnClickListener(this);
		 selectionStates = new HashMap<Integer, Boolean>();
		 selectionStates.put(1, false);
		 selectionStates.put(2, false);
		 selectionStates.put(3, false);
		 
		 
	 }

	 	/**
	 	 * Only the right menu button is handled. Any other id is ignored.
	 	 */
	 	public void onAction(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_right_menu:
				showConfirmDialog();
				break;
			default:
				break;
			}

		}
		
		private void showConfirmDialog()
		{
			ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, false);
			confirmDialog.setCancelable(true);
			confirmDialog.setIconRes(R.color.hezi_dialog_header);
			// The message is the title passed to launch, not the fallback string that onCreate may
			// show as the screen title.
			confirmDialog.setMessage(title);
			confirmDialog.setLeftButtonText(getString(R.string.cancel)).setDetailText("");
			confirmDialog.setOnConfirmListener(new ConfirmListener(this));
			confirmDialog.show();
		}

	Handler uiHandler = new UiHandler(this);
	
	@Override
	public void onClick(View v)
	{
		// No device after an invalid address: nothing to send to.
		if (bluetoothDevice == null)
		{
			return;
		}
		// A tap on a tab whose stored state is true sends close and stores false. Otherwise it
		// sends open and stores true. For example, two taps on tab 2 send 71 and then 72.
		switch (v.getId())
		{
		case R.id.layout1:
			if(selectionStates!=null && selectionStates.size()>0)
			{
				if(selectionStates.get(1))
				{
					sendCloseCommand(1);
					selectionStates.put(1, false);
				}else
				{
					sendOpenCommand(1);
					selectionStates.put(1, true);
				}
			}else
			{
				sendOpenCommand(1);
				selectionStates.put(1, true);
			}
			break;
		case R.id.layout2:
			if(selectionStates!=null && selectionStates.size()>0)
			{
				if(selectionStates.get(2))
				{
					sendCloseCommand(2);
					selectionStates.put(2, false);
				}else
				{
					sendOpenCommand(2);
					selectionStates.put(2, true);
				}
			}else
			{
				sendOpenCommand(2);
				selectionStates.put(2, true);
			}
			break;
		case R.id.layout3:
			if(selectionStates!=null && selectionStates.size()>0)
			{
				if(selectionStates.get(3))
				{
					sendCloseCommand(3);
					selectionStates.put(3, false);
				}else
				{
					sendOpenCommand(3);
					selectionStates.put(3, true);
				}
			}else
			{
				sendOpenCommand(3);
				selectionStates.put(3, true);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The channel and opCode are recorded before the build. The command is built from the device
	 * address, remoteId, 71 and the channel, and an empty result shows a toast instead of sending.
	 */
	private void sendOpenCommand(int channel)
	{
		this.channel = channel;
		opCode = 71;
		
		commandData = null;
		commandData = CommandBuilder.buildControlCommand(this,bluetoothDevice.getAddress(),remoteId,71,channel);
		
		if (!TextUtils.isEmpty(commandData))
		{
			AppApplication.getInstance().getTelecontrol().sendCommand(this, bluetoothDevice, commandData, 71);
		} else
		{
			ToastUtil.show(this, getString(R.string.command_build_failed));
		}
	}
	
	/**
	 * Mirrors sendOpenCommand with code 72.
	 */
	private void sendCloseCommand(int channel)
	{
		this.channel = channel;
		opCode = 72;
		
		commandData = null;
		commandData = CommandBuilder.buildControlCommand(this,bluetoothDevice.getAddress(),remoteId,72,channel);
		
		if (!TextUtils.isEmpty(commandData))
		{
			AppApplication.getInstance().getTelecontrol().sendCommand(this, bluetoothDevice, commandData, 72);
		} else
		{
			ToastUtil.show(this, getString(R.string.command_build_failed));
		}
	}
	String pendingText;
}
