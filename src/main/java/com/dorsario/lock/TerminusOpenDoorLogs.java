/*
 * Screen that reads the door-opening log from a pier device and lists it. launch passes the device
 * both in a static field and as an Intent extra. onCreate takes the device from the extra, builds
 * the log command once and sends it, and the action-bar right button sends the same command again.
 * Replies on callbackHandler are parsed into rows whose fields are joined with two spaces. onPause
 * closes the Bluetooth link through the manager that matches the address.
 */
package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elrario.ble.Api.TerminusBLEApiManager;
import com.elrario.ble.Api.TerminusBLEConnectManager;
import com.elrario.terminus.ble.BleCommandSender;
import com.elrario.terminus.ble.BleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 开门记录
 *
 */
@SuppressLint({ "HandlerLeak" })
public class TerminusOpenDoorLogs extends BaseActivity {

    ListView logList;
    private String logCommand;
    private static BluetoothDevice bluetoothDevice;

    public static void launch(Context context, BluetoothDevice device) {
        if (device != null) {
            bluetoothDevice = device;
            // onCreate reads this extra and overwrites the static field with it.
            context.startActivity(new Intent(context, TerminusOpenDoorLogs.class).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pier_entrance_logs);
        setTitle2(R.string.label_pire_logs);
        if (TerminusBLEApiManager.isSupportBLE(this)) {
            TerminusBLEConnectManager.initBle(this);
        }

        logList = (ListView) findViewById(R.id.pier_logs_listview);
        bluetoothDevice = getIntent().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Built once per screen; refreshes reuse the same command string.
        logCommand = BleUtils.openLogsCommand(this, bluetoothDevice.getAddress());
        requestLogs();
    }

    private void requestLogs() {
        showLoadingDialog(R.string.tip_send_command_2);
        if (KeyListActivity.matchesPrefix(bluetoothDevice.getAddress())) {
            // Both paths use operation code 3 and report to callbackHandler.
            TerminusBLEConnectManager.CommunicationByLocal(this, bluetoothDevice, logCommand, 3, callbackHandler);
        } else {
            BleCommandSender.send(this, bluetoothDevice, logCommand, 3, callbackHandler);
        }
    }

    private Handler callbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
            case BleCommons.CODE_SEDUT:
                List<String> rows = new ArrayList<String>();
                // Each log is a list of fields, so [a, b, c] becomes the row "a  b  c". Every
                // successful reply replaces the whole list with a new adapter.
                for (List<String> log : TerminusBLEApiManager.resolveOpenLogsData((String) msg.obj)) {
                    rows.add(TextUtils.join("  ", log));
                }
                logList.setAdapter(new ArrayAdapter<String>(TerminusOpenDoorLogs.this, R.layout.dialog_choice_item, rows));
                break;
            case BleCommons.CODE_SEND_PRODUCT_CA:
                break;
            case BleCommons.CODE_SEND_LOCAL_CA:
                break;
            case BleCommons.CODE_SEDUT_DATA:
            case BleCommons.CODE_TRANS_ERROR:
                // A failure keeps the previous list on screen.
                showToast(R.string.toast_op_failed);
                break;
            case BleCommons.METHOD_READ:
                break;
            }
        };
    };

    public void onAction(View v) {
        switch (v.getId()) {
        case R.id.actionbar_btn_right:
            requestLogs();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The disconnect uses the same address test as requestLogs, so the link is closed by the
        // manager that sent the command. It runs on every pause.
        if (KeyListActivity.matchesPrefix(bluetoothDevice.getAddress())) {
            TerminusBLEConnectManager.CloseBlueToothConnect();
        } else {
            BleCommandSender.disconnect(this, bluetoothDevice.getAddress());
        }
    }
}
