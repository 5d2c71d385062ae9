/*
 * Keeps the selected areas, the full area list and the current location name in static fields
 * shared by all callers in the process.
 */
package com.dorsario.lock.service.visitor.data;

import com.dorsario.lock.service.visitor.bean.LocationBean;

import java.util.ArrayList;
import java.util.List;

public class LocationCache {


    public static List<LocationBean> selectedLocations = new ArrayList<>();

    public static List<LocationBean> locationList = new ArrayList<>();

    public static String currentLocationName;


}
