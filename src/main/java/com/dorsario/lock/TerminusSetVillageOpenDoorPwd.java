/*
 * Screen for changing a lock's six-digit password on a Bluetooth device handed over through start.
 * submitPassword checks the three fields and shows a loading dialog. It then sends a set-password
 * command built by BleUtils, either through TerminusBLEConnectManager.CommunicationByLocal or
 * through BleCommandSender.send, chosen by KeyListActivity.matchesPrefix on the device address.
 * Both paths report to resultHandler.
 */
package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elrario.ble.Api.TerminusBLEConnectManager;
import com.elrario.terminus.ble.BleCommandSender;
import com.elrario.terminus.ble.BleUtils;

public class TerminusSetVillageOpenDoorPwd extends BaseActivity implements View.OnClickListener{

    private EditText pwdInput, newPwdInput, confirmPwdInput;
    /**
     * The device is held in a static field because start() passes it without Intent extras. It
     * stays set until the next start(); a screen the system recreates without it closes.
     */
    private static BluetoothDevice targetDevice;

    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new PwdResultHandler(this);

    /**
     * A null device is ignored and no screen is opened.
     */
    public static void start(Context context, BluetoothDevice device){
        if(device != null){
            targetDevice = device;
            context.startActivity(new Intent(context, TerminusSetVillageOpenDoorPwd.class));
        }
    }

    /**
     * The old and new passwords must each be exactly 6 characters, untrimmed, and the trimmed
     * confirmation must equal the new one. For example, new "123456" with confirm " 123456"
     * passes, while an old password of "12345 " counts its space toward the 6.
     */
    private void submitPassword() {
        String pwd = pwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        String confirmPwd = confirmPwdInput.getText().toString().trim();

        if(pwd.length() != 6){
            showToast(R.string.pwd_error);
            return;
        }
        if(TextUtils.isEmpty(newPwd) || newPwd.length() != 6){
            showToast(R.string.pwd_error);
            return;
        }
        if(!newPwd.equals(confirmPwd)){
            showToast(R.string.pwd_not_match);
            return;
        }
        showLoadingDialog(R.string.setting_pwd);

        // The address prefix picks the transport; both paths send the same command with the same 1
        // and the same handler.
        if(KeyListActivity.matchesPrefix(targetDevice.getAddress())){
            TerminusBLEConnectManager.CommunicationByLocal(this, targetDevice, BleUtils.buildSetPasswordCommand(this, targetDevice.getAddress(), pwd, newPwd),
                    1, resultHandler);
        }else{
            BleCommandSender.send(this, targetDevice, BleUtils.buildSetPasswordCommand(this, targetDevice.getAddress(), pwd, newPwd), 1, resultHandler);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_submit7:
                submitPassword();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning right after finish() keeps the rest of onCreate from touching views that were
        // never inflated.
        if (targetDevice == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_lock_pwd);

        setTitle2(R.string.set_pwd_title);

        pwdInput = (EditText) findViewById(R.id.et_pwd1);
        pwdInput.setHint(R.string.input_old_pwd);

        newPwdInput =(EditText) findViewById(R.id.et_pwd2);
        newPwdInput.setHint(R.string.input_new_pwd);

        confirmPwdInput = (EditText) findViewById(R.id.et_pwd3);
        confirmPwdInput.setHint(R.string.confirm_new_pwd);
        findViewById(R.id.btn_submit7).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard through the first field when the screen goes into the
        // background.
        hideKeyboard(pwdInput);
    }
}
