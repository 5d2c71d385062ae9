/*
 * Broadcast receiver whose constructor and onReceive do nothing, so every broadcast it receives is
 * ignored.
 */
package com.dorsario.lock.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DaemonReceiver2 extends BroadcastReceiver {

    public DaemonReceiver2() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
