/*
 * Each request runs on a background worker. locate reads the last known fix from each provider and
 * keeps the newest, then findCity looks up its locality. The result is posted on EventBus as a
 * LocationEvent with the caller's type.
 */
package com.dorsario.baselib.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.format.DebugHelper;
import com.dorsario.baselib.format.Logger;
import com.dorsario.baselib.task.RxSchedulers;

import java.util.List;
import java.util.Locale;

import rx.functions.Action0;

/**
 * Stand-in for the map SDK's locator: a location request reads the system's last known fix
 * (network, gps, passive providers), looks up its city with the platform Geocoder, and posts the
 * result as a LocationEvent of the caller's type on EventBus. No fix (or no permission) posts a
 * STATUS_FAILED location.
 */
public class LocationHelper {

    private static final String TAG = "LocationHelper";
    private static final String[] PROVIDERS = {
            LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private static LocationHelper sInstance;

    /**
     * Created lazily once; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized LocationHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LocationHelper();
        }
        return sInstance;
    }

    /**
     * 开始一次定位，结果以 LocationEvent(type, location) 发出
     */
    public void startLocation(final int type) {
        // Runs off the calling thread, since the Geocoder lookup in findCity blocks.
        RxSchedulers.background().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                // Posted from the background thread, so subscribers receive the event there unless
                // they switch threads.
                EventBus.getDefault().post(new LocationEvent(type, locate()));
            }
        });
    }

    /**
     * 请求一次定位（页面回到前台、滚回顶部时），与 startLocation 相同
     */
    public void requestLocation(int type) {
        startLocation(type);
    }

    private TerminusLocation locate() {
        // Without a context or a location service, best stays null and the result is a failed
        // location.
        Context context = DebugHelper.getAppContext();
        Location best = null;
        if (context != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : PROVIDERS) {
                    try {
                        Location location = manager.getLastKnownLocation(provider);
                        // The fix with the latest time wins, whichever provider gave it.
                        if (location != null && (best == null || location.getTime() > best.getTime())) {
                            best = location;
                        }
                    } catch (SecurityException | IllegalArgumentException e) {
                        Logger.warn(TAG, provider + ": " + e);
                    }
                }
            }
        }
        if (best == null) {
            return new TerminusLocation(0, 0, 0, null, TerminusLocation.LocationStatus.STATUS_FAILED);
        }
        return new TerminusLocation(best.getLatitude(), best.getLongitude(), best.getAltitude(),
                findCity(context, best), TerminusLocation.LocationStatus.STATUS_SUCCESS);
    }

    private String findCity(Context context, Location location) {
        try {
            if (Geocoder.isPresent()) {
                // Locale.CHINA requests place names in Chinese, and only one address is asked for.
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    return addresses.get(0).getLocality();
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "geocode failed: " + e);
        }
        // No geocoder, no address or an error gives a null city, and the location still counts as
        // a success.
        return null;
    }
}
