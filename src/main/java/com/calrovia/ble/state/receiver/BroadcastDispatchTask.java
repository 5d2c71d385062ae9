/*
 * Runnable that hands one received broadcast to the matching SystemBroadcastReceiver handler,
 * chosen by its action: screen on or off, Bluetooth adapter state change, or anything else.
 */
package com.calrovia.ble.state.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

class BroadcastDispatchTask implements Runnable {
    final SystemBroadcastReceiver receiver;
    private final String action;
    private final Context context;
    private final Intent intent;

    BroadcastDispatchTask(SystemBroadcastReceiver receiver, String action, Context context, Intent intent) {
        this.receiver = receiver;
        this.action = action;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {

        // Matching ignores case, and a null action matches neither constant, so it falls through
        // to handleBroadcast.
        if(Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)||Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)){
            // Screen events pass only the action string, not the intent.
            receiver.receiveScreenBroadcast(context,action);
        }else if(BluetoothAdapter.ACTION_STATE_CHANGED.equalsIgnoreCase(action)){
            receiver.handleBluetoothStateChanged(context, intent);
        }else{
            receiver.handleBroadcast(context, intent);
        }
    }
}
