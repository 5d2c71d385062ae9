/*
 * Lists the users stored on one Bluetooth lock and sends per-user commands to it. start stores the
 * device in a static field and opens the screen; onCreate closes at once if that field is null,
 * otherwise starts BLE where supported, wires the list and sends a query. Each command is built by
 * BleUtils from the device address, shown with a loading dialog and routed by sendToDevice,
 * together with the current operation code, to one of two senders that report to handler. Tapping
 * a row offers three actions that map to modify, add and reset commands. The add button asks for
 * confirmation first.
 */
package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.dialog.ChoiceDialog;
import com.dorsario.lock.dialog.ConfirmDialog;
import com.elrario.ble.Api.TerminusBLEApiManager;
import com.elrario.ble.Api.TerminusBLEConnectManager;
import com.elrario.terminus.ble.BleCommandSender;
import com.elrario.terminus.ble.BleUtils;
import com.elrario.terminus.model.LockUser;

import java.util.List;

/**
 * 查看并管理所有有权限的用户
 *
 */
@SuppressLint("HandlerLeak") 
public class TerminusDemoAllUser extends BaseActivity {
    ListView listView;
    /**
     * Code sent with each command. The add, reset, modify and sync senders set it first; the query
     * leaves it as it is, 27 at the start.
     */
    int operation = 27;
    int mode = 0;
    /**
     * Receives the results of every command sent through sendToDevice.
     */
    private Handler handler = new AllUserHandler(this);
    private TextView titleView;
    Dialog dialog2;
    /**
     * Indexed by the tapped row's position, so its order must match the rows shown in listView.
     */
    List<LockUser> users;

    public void onAction(View v) {
        switch (v.getId()) {
            // The add button opens a confirm dialog; its listener gets this activity.
            case R.id.id_btn_add:
                ConfirmDialog dialog = new ConfirmDialog(TerminusDemoAllUser.this);
                dialog.setMessage(R.string.nearby_key_toast);
                dialog.setOnConfirmListener(new SyncConfirmListener(this));
                dialog.show();
                break;
        }
    }

    /**
     * Set by start before the activity launches. Every command reads its address, so the activity
     * must be opened through start; a screen the system recreates without it closes.
     */
    private static BluetoothDevice device;

    /**
     * The device is stored before the intent starts because onCreate reads it. The field keeps the
     * last device across launches; request code 100.
     */
    public static void start(Activity context, BluetoothDevice bluetoothDevice) {
        device = bluetoothDevice;
        Intent intent = new Intent(context, TerminusDemoAllUser.class);
        context.startActivityForResult(intent, 100);
    }

    /**
     * Each sender keeps the same order: set operation, build the command from the user id and
     * address, show loading, send. operation must be set before sendToDevice reads it.
     */
    private void sendResetCommand(LockUser user) {
        operation = 18;
        String command = BleUtils.resetUserCommand(TerminusDemoAllUser.this,
                user.getUserId(),
                device.getAddress());
        showLoadingDialog(R.string.communicating_notice2);
        sendToDevice(command);
    }

    private void sendAddCommand(LockUser user) {
        operation = 20;
        String command = BleUtils.addUserCommand(TerminusDemoAllUser.this,
                user.getUserId(),
                device.getAddress());
        showLoadingDialog(R.string.first_add_key_notice);
        sendToDevice(command);
    }

    private void sendModifyCommand(LockUser user) {
        operation = 21;
        String command = BleUtils.modifyUserCommand(TerminusDemoAllUser.this,
                user.getUserId(),
                device.getAddress());
        showLoadingDialog(R.string.mofify_key_notice);
        sendToDevice(command);
    }

    /**
     * The tapped option is matched by its text against the three strings, not by position. The
     * auth option sends modify, authorize sends add and revoke sends reset.
     */
    private void showUserActions(final LockUser data) {
        Resources res = getResources();
        String[] actions = new String[]{res.getString(R.string.auth),
                res.getString(R.string.authorize_permission),
                res.getString(R.string.revoke_permission)
        };
        final ChoiceDialog dialog = new ChoiceDialog(this);
        dialog.setItems(actions).setTitle(R.string.operation);
        dialog.setOnOptionClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView actionView = (TextView) view;
                if (actionView.getText().equals(getResources().getString(R.string.authorize_permission))) {
                    dialog.dismiss();
                    sendAddCommand(data);
                } else if (actionView.getText().equals(getResources().getString(R.string.revoke_permission))) {
                    dialog.dismiss();
                    sendResetCommand(data);
                } else if (actionView.getText().equals(getResources().getString(R.string.auth))) {
                    dialog.dismiss();
                    sendModifyCommand(data);
                }
            }
        });
        dialog.show();
    }

    private void sendToDevice(String command) {
        // Addresses that match KeyListActivity's prefix go through the local connection manager,
        // all others through BleCommandSender; both receive operation and handler.
        if (KeyListActivity.matchesPrefix(device.getAddress())) {
            TerminusBLEConnectManager.CommunicationByLocal(TerminusDemoAllUser.this, device, command, operation,
                    handler);
        } else {
            BleCommandSender.send(TerminusDemoAllUser.this, device, command, operation, handler);
        }
    }

    void sendQueryCommand() {
        String command = BleUtils.queryUsersCommand(TerminusDemoAllUser.this,
                device.getAddress());
        showLoadingDialog(R.string.communicating_notice);
        sendToDevice(command);
    }

    final void sendSyncCommand() {
        operation = 19;
        String command = BleUtils.syncCommand(TerminusDemoAllUser.this,
                device.getAddress());
        showLoadingDialog(R.string.nearby_key);
        sendToDevice(command);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a launch without start ends before any layout is
        // built.
        if (device == null) {
            finish();
            return;
        }
        if (TerminusBLEApiManager.isSupportBLE(this)) {
            TerminusBLEConnectManager.initBle(this);
        }
        setContentView(R.layout.activity_all_user_function);
        titleView = (TextView) findViewById(R.id.id_tv_title);
        titleView.setText(R.string.all_user_manager);
        listView = (ListView) findViewById(R.id.listView);
        setRightButtonIcon(R.drawable.btn_tj);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showUserActions(users.get(position));
            }
        });

        // Queries at once on creation; the result comes back through handler.
        sendQueryCommand();
    }
}
