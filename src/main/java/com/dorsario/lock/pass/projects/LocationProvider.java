package com.dorsario.lock.pass.projects;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;

/**
 * The phone's last known position for the door list, read from the cached location
 * (ProximityHelper.readCachedLocation); null while none is known.
 */
public class LocationProvider {

    private static LocationProvider instance;

    private LocationProvider() {
    }

    public static synchronized LocationProvider getInstance(Context context) {
        if (instance == null) {
            instance = new LocationProvider();
        }
        return instance;
    }

    public LatLng getLatLng() {
        double[] location = ProximityHelper.readCachedLocation();
        if (location[0] == 0 && location[1] == 0) {
            return null;
        }
        return new LatLng(location[0], location[1]);
    }
}
