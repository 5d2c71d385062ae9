/*
 * Control screen for a device that is opened and closed over Bluetooth through the application's
 * shared telecontrol. start stores the remote, id and name in static fields before launching;
 * onCreate reads them to set the title and the remote code, and onResume resolves the current
 * Bluetooth device, routes replies to responseHandler and sends a query. Open and close presses
 * build a control command from the device address, the remote code and a command value, and are
 * allowed only while connected is true; connected is not set in this class. setModeBackground
 * redraws the buttons for a given mode.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ConfirmDialog2;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChaZhuoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Static, so it keeps the last device even after this screen closes; onResume overwrites it
     * only when AppApplication reports a current device.
     */
    public static DeviceInfo currentRemote;
    static String remoteId;
    static RemoteInfo remoteInfo;
    private ImageView statusImage;
    ImageButton upButton, downButton;
    private ImageView powerButton;
    private ImageButton timerButton;
    String titleText, remoteCode;
    /**
     * pendingCommand holds the command value of the latest request and is also passed to
     * sendCommand as its type: 0x47 for open, 0x48 for close, 0x54 for query.
     */
    int pendingCommand, lastState;
    private String commandCode = null;
    boolean connected = false;
    static String deviceName;
    String stateText, extraText;
    static BluetoothDevice remoteDevice;
    List<Integer> codeSegments;
    private SharedPreferences prefs;
    /**
     * Overwritten in onCreate from the "isOpen" preference.
     */
    private boolean vibrateEnabled = true;
    
    
    /**
     * Takes replies to commands sent from this screen; onResume sets it on the telecontrol.
     */
    @SuppressLint("HandlerLeak")
    private Handler responseHandler = new ChaZhuoResponseHandler(this); 

    Handler statusHandler = new ChaZhuoStatusHandler(this);
    
	//震动 
    public static void vibrate3(Activity activity, long milliseconds) {
        // Vibrates for the given number of milliseconds; ChuanglianActivity uses it too.
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * The values go into static fields rather than Intent extras. They must therefore be set
     * through this method before the activity starts, and they remain until the next call.
     */
    public static void start(Context context, String id, String name,RemoteInfo remote) {
    	remoteInfo=remote;
    	remoteId = id;
        deviceName= name;
        context.startActivity(new Intent(context, ChaZhuoActivity.class));
    }

    /**
     * Returns null for null, empty or shorter-than-five input. Otherwise the first two characters
     * are skipped, the rest is cut into three-character groups, and the last character of each
     * group is parsed as a number; characters after the last full group are ignored. For
     * "AB123456" the groups are "123" and "456", so the result is [3, 6]. A group that ends in a
     * non-digit makes Integer.valueOf throw NumberFormatException.
     */
    List<Integer> parseCodes(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }

        int length = code.length();
        if (length < 5) {
            return null;
        }

        String xx = code.substring(2);
        List<String> array = new ArrayList<String>();
        for (int i = 0; i < xx.length() / 3; i++) {
            int count = xx.length();
            if (count < 3) {
                continue;
            }

            String sub = xx.substring(i * 3, i * 3 + 3);
            array.add(sub);
        }

        if (array.size() < 1) {
            return null;
        }

        List<Integer> codes = new ArrayList<Integer>();
        for (String str : array) {
            String aa = str.substring(str.length() - 1);
            Integer code2 = Integer.valueOf(aa);
            codes.add(code2);
        }
        return codes;
    }
 
    /**
     * The remote code comes from remoteInfo when it has one, and falls back to the id given to
     * start.
     */
    private void initViews() {
        statusImage = (ImageView) findViewById(R.id.l200_cur_state);
        upButton = (ImageButton) findViewById(R.id.l200_open);
        downButton = (ImageButton) findViewById(R.id.l200_close);
        powerButton = (ImageView) findViewById(R.id.l200_power_btn);
        timerButton = (ImageButton) findViewById(R.id.l200_clock);
        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        powerButton.setOnClickListener(this);
        timerButton.setOnClickListener(this);

        if (remoteInfo != null) {
            remoteCode = remoteInfo.getRemoteCode();
        }
        if (TextUtils.isEmpty(remoteCode)) {
            remoteCode = remoteId;
        }
    }
    
    /**
     * While not connected a press only shows a toast. An open press disables the close button and
     * a close press disables the open button, and each posts a task holding this activity to run
     * 200 ms later before the command is sent.
     */
    @Override
    public void onClick(View v) {
		if (!connected) {
			ToastUtil.show(this, getString(R.string.box_not_connected));
			return;
		}
		if (vibrateEnabled) {
			vibrate3(ChaZhuoActivity.this, 50);
		}
        switch (v.getId()) {
            //开
            case R.id.l200_open:
                downButton.setEnabled(false);
                new Handler().postDelayed(new ChaZhuoEnableDownTask(this), 200);
                sendOpen();
                break;
                
            //关
            case R.id.l200_close:
                upButton.setEnabled(false);
                new Handler().postDelayed(new ChaZhuoEnableUpTask(this), 200);
                sendClose();
                break;

            //定时
            case R.id.l200_clock:
                DingshiListActivity.launch(this, deviceName,remoteInfo);
                break;

            //电源
            case R.id.l200_power_btn:
                startActivity(new Intent(ChaZhuoActivity.this, Power_Activity.class));
                break;

        }
    }

    /**
     * Shows a confirmation dialog with the device name; ChaZhuoConfirmListener decides what
     * confirming does.
     */
    private void showConfirmDialog() {
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, false);
        confirmDialog.setCancelable(true);
        confirmDialog.setIconRes(R.color.hezi_dialog_header);
        confirmDialog.setDetailText(deviceName);
        confirmDialog.setConfirmText(AppApplication.getInstance().getString(R.string.confirm_ok)).setMessage("");
        confirmDialog.setOnConfirmListener(new ChaZhuoConfirmListener(this));
        confirmDialog.show();
    }

    public void onAction(View view) {
        switch (view.getId()) {
            case R.id.btn_device_set:
                showConfirmDialog();
                break;
        }
    }

    /**
     * Sends control value 0x47, with 0x63 as the last builder argument. When the command is built,
     * the open button gets its pressed image and the close button its plain one, the same pair
     * setModeBackground uses for mode 1.
     */
    private void sendOpen() {
		if (!connected) {
			ToastUtil.show(this, AppApplication.getInstance().getString(R.string.box_not_connected));
		} else {
            pendingCommand = 0x47;
            commandCode = null;
            commandCode = CommandBuilder.buildControlCommand(this, remoteDevice.getAddress(), remoteCode, pendingCommand, 0x63);            
			if (!TextUtils.isEmpty(commandCode)) {
				AppApplication.getInstance().getTelecontrol().sendCommand(this, remoteDevice, this.commandCode, pendingCommand);
				upButton.setBackgroundResource(R.drawable.l200_open001);
				downButton.setBackgroundResource(R.drawable.l200_open);
				
			} else {
				ToastUtil.show(this, AppApplication.getInstance().getString(R.string.check_bluetooth_connected));
			}
		}
    }

    /**
     * Mirror of sendOpen with value 0x48; the button images match setModeBackground mode 2.
     */
    private void sendClose() {
		if (!connected) {
			ToastUtil.show(this, AppApplication.getInstance().getString(R.string.box_not_connected));
		} else {
            pendingCommand = 0x48;
            commandCode = null;
            commandCode = CommandBuilder.buildControlCommand(this, remoteDevice.getAddress(), remoteCode, pendingCommand, 0x63);
			if (!TextUtils.isEmpty(commandCode)) {
				AppApplication.getInstance().getTelecontrol().sendCommand(this, remoteDevice, this.commandCode, pendingCommand);
				downButton.setBackgroundResource(R.drawable.l200_down001);
				upButton.setBackgroundResource(R.drawable.l200_open);
				
			} else {
				ToastUtil.show(this, AppApplication.getInstance().getString(R.string.check_bluetooth_connected));
			}
		}
    }

    /**
     * Mode 1 highlights open, mode 2 highlights close, and any other value shows both buttons
     * plain; the mode is returned unchanged.
     */
    final int setModeBackground(int mode) {
		switch (mode) {
            case 1:
                upButton.setBackgroundResource(R.drawable.l200_open001);
                downButton.setBackgroundResource(R.drawable.l200_open);
                break;

            case 2:
                downButton.setBackgroundResource(R.drawable.l200_down001);
                upButton.setBackgroundResource(R.drawable.l200_open);
                break;

            default:
                downButton.setBackgroundResource(R.drawable.l200_open);
                upButton.setBackgroundResource(R.drawable.l200_open);
                break;
        }
        return mode;
    }

    /**
     * Vibration is on only when the "isOpen" preference is 1; a missing preference reads as 0 and
     * turns it off. initViews runs last because it needs the layout set above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l200_main);
        if (!TextUtils.isEmpty(deviceName)) {
            setTitle3(deviceName);
        } else {
            setTitle3(getString(R.string.device));
        }
        setRightText(getString(R.string.set_my_device));
        prefs = PrefsUtil.getPreferences(this);
        int isOpen = prefs.getInt("isOpen", 0);
        if (isOpen == 1) {
            vibrateEnabled = true;
        } else {
            vibrateEnabled = false;
        }
         initViews();
    }

    /**
     * With no current device nothing is sent and no message is shown. With an invalid address the
     * method returns before setHandler, so the telecontrol's handler is left unchanged. A valid
     * address creates the telecontrol if needed and sends a query of type 0x54.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (AppApplication.getInstance().getTelecontrolCallback() != null) {
            currentRemote = AppApplication.getInstance().getTelecontrolCallback();
        }
		if (currentRemote != null) {
			if (!BluetoothAdapter.checkBluetoothAddress(currentRemote.getAddress())) {// 检测蓝牙地址是否有效
				ToastUtil.show(this, getString(R.string.bluetooth_address_invalid));
				return;
			} else {
				remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(currentRemote.getAddress());
			}
			// 连接蓝牙模块
			if (AppApplication.getInstance().getTelecontrol() == null) {
				AppApplication.getInstance().createTelecontrol();
			}
			AppApplication.getInstance().getTelecontrol().setHandler(responseHandler);

			pendingCommand = 0x54;
            commandCode = null;
            commandCode = CommandBuilder.buildQueryCommand(this, currentRemote.getAddress());
			if (!TextUtils.isEmpty(commandCode)) {
				AppApplication.getInstance().getTelecontrol().sendCommand(this, remoteDevice, this.commandCode, pendingCommand);
			} else {
				ToastUtil.show(this, getString(R.string.check_bluetooth_connected));
			}
		}
    }
}
