package com.dorsario.lock.key.opendoor;

import android.content.Context;

import com.dorsario.lock.AppPreferences;

/**
 * Open-door conditions (issue 11's area): only the sort choices ProximityHelper asks for are here.
 * Keys are sorted by signal strength only when no location sort applies; location sort follows the
 * user's "ShowLocation" setting.
 */
public class OpenDoorSupport {

    public static boolean useSignalSort() {
        return false;
    }

    public static boolean useLocationSort(Context context) {
        return AppPreferences.getShowLocation(context);
    }
}
