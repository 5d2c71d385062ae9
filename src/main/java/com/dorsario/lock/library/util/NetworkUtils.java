/*
 * Turns the active network into an integer code. Mobile types and any unlisted type give 4. Wi-Fi,
 * WiMAX and Ethernet give 1. MMS, Bluetooth, no active network, or a failed lookup give 0. The
 * ConnectivityManager is looked up once, from the first context passed in, and kept in a static
 * field.
 */
package com.dorsario.lock.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorsario.lock.library.LockManager;

public class NetworkUtils {
    /**
     * Filled on the first call and reused by every later call, whatever context they pass.
     */
    private static ConnectivityManager connectivityManager;

    private static ConnectivityManager getConnectivityManager(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    public static int getNetworkType(Context context) {
        // 0 is the result whenever no network info is available.
        int networkType = 0;

        ConnectivityManager connectivityManager;
        NetworkInfo activeNetInfo = null;

        connectivityManager = getConnectivityManager(context);

        if (connectivityManager != null) {
            try {
                activeNetInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                if (LockManager.isLogEnabled()) {
                    Log2.warn("NetworkUtils", "failed to get active networkinfo: " + e);
                }
            }
            if (activeNetInfo != null) {
                switch (activeNetInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        networkType = 4;
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                    case ConnectivityManager.TYPE_WIMAX:
                    case ConnectivityManager.TYPE_ETHERNET:
                        networkType = 1;
                        break;
                    // MMS and Bluetooth connections are reported as 0
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_BLUETOOTH:
                        break;
                    // Any other type reports as mobile (4), including types this switch does not
                    // list.
                    default:
                        networkType = 4;
                        break;
                }
            }
        }
        return networkType;
    }
}
