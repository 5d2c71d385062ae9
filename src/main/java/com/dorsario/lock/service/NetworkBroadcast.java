/*
 * On each broadcast it asks NetworkController to refresh, but only when the app is initialized and
 * its network type is 1 or 3; other types are ignored.
 */
package com.dorsario.lock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.NetworkController;

public class NetworkBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        AppApplication application = AppApplication.getInstance();
        if (!application.isInitialized())
            return;

        int network = application.getNetworkType();
        if (network == 1
                || network == 3) {
            NetworkController.getInstance().refresh();
        }

    }

}
