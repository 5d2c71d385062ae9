package com.dorsario.lock.key.opendoor;

import android.content.Context;
import android.location.LocationManager;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.http.client.HttpClient;

/**
 * Open-door conditions: only the sort choices ProximityHelper asks for are here.
 * Nothing in the tree switches the signal sort on, so it stays off; the location sort follows the
 * user's "ShowLocation" setting, and without either keys are ordered by time.
 */
public class OpenDoorSupport {

    public static boolean useSignalSort() {
        return false;
    }

    public static boolean useLocationSort(Context context) {
        return AppPreferences.getShowLocation(context);
    }

    /**
     * 远程开门前的条件：有网络，或者定位服务开着（两者都没有时提示用户打开）
     */
    public static boolean hasNetworkOrLocation(Context context) {
        if (HttpClient.isNetworkAvailable(context)) {
            return true;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
