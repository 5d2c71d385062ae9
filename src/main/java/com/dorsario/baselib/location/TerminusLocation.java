package com.dorsario.baselib.location;

/**
 * A located position as the app keeps it; the last one is cached as "lat,lon" under this class's
 * name (see ProximityHelper.readCachedLocation).
 */
public class TerminusLocation {

    public enum LocationStatus {
        STATUS_SUCCESS, STATUS_FAILED
    }

    private double lat;
    private double lon;
    private double alt;
    private String city;
    private LocationStatus status = LocationStatus.STATUS_FAILED;

    public TerminusLocation(double lat, double lon, double alt, String city, LocationStatus status) {
        this.lat = lat;
        this.lon = lon;
        this.alt = alt;
        this.city = city;
        this.status = status;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public double getAlt() {
        return alt;
    }

    public String getCity() {
        return city;
    }

    public LocationStatus getStatus() {
        return status;
    }
}
