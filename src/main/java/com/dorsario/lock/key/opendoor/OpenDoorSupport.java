package com.dorsario.lock.key.opendoor;

import android.content.Context;

import com.dorsario.lock.AppPreferences;

/**
 * Open-door conditions (issue 11's area): only the sort choices ProximityHelper asks for are here.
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
}
