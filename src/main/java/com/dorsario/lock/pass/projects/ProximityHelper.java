/*
 * Static proximity helpers: they parse a cached location string into two numbers, score a position
 * against a reference point with Baidu's DistanceUtil, and reorder WraperKey lists in place by
 * RSSI, scan time or both.
 */
package com.dorsario.lock.pass.projects;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dorsario.baselib.cache.Query;
import com.dorsario.baselib.cache.CacheStore;
import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.lock.key.opendoor.OpenDoorSupport;
import com.dorsario.lock.pass.rssi.RssiFilter;
import com.dorsario.lock.pass.domain.WraperKey;

import java.util.Collections;
import java.util.List;

public class ProximityHelper {

    /**
     * Splits the string cached under TerminusLocation's class name at commas, so "31.2,121.5"
     * gives {31.2, 121.5}. An empty value, or any count of parts other than two, leaves {0, 0}.
     */
    public static double[] readCachedLocation() {
        String location = (String) new Query<>(CacheStore.getDefault(),
                TerminusLocation.class.getName()).get();
        double[] array = new double[]{0, 0};
        if (!TextUtils.isEmpty(location)) {
            String[] split = location.split(",");
            if (2 == split.length) {
                array[0] = Double.parseDouble(split[0]);
                array[1] = Double.parseDouble(split[1]);
            }
        }
        return array;
    }

    public static class RangeResult {
        public boolean inRange;
        public double distanceScore;

        public RangeResult() {
        }

        public RangeResult(boolean inRange, double distanceScore) {
            this.inRange = inRange;
            this.distanceScore = distanceScore;
        }
    }

    /**
     * metaLatLng is read before any check, so it must not be null. A null from gives (false, -1),
     * and a reference point at 0,0 gives (true, 50001). Otherwise the score is sqrt(d² + f²),
     * where f is three times the accuracy difference, or 0 when metaAccuracy is 0. Only d decides
     * inRange. Example: d 3000 with accuracies 100 and 20 gives f 240 and a score near 3009.6.
     */
    public static RangeResult computeRange(LatLng metaLatLng,
                                           double metaAccuracy,
                                           LatLng from, double accuracy) {
        double latitudeX = metaLatLng.latitude;
        double longitudeX = metaLatLng.longitude;
        if (from == null) {
            // 未获取到目的地不在小区
            return new RangeResult(false, -1);
        } else {
            if (latitudeX == 0 && longitudeX == 0) {
                // 未知位置
                return new RangeResult(true, 50001);
            } else {
                double metaDistance = getDistance(
                        new LatLng(latitudeX, longitudeX),
                        from);
                double fixAccuracy = 0;
                if (metaAccuracy != 0) {
                    fixAccuracy = (metaAccuracy - accuracy) * 3;
                }
                if (metaDistance <= 5000) {
                    double rangeDistance = Math.sqrt(
                            metaDistance * metaDistance
                                    + fixAccuracy * fixAccuracy
                    );
                    return new RangeResult(true, rangeDistance);
                } else {
                    double rangeDistance = Math.sqrt(
                            metaDistance * metaDistance
                                    + fixAccuracy * fixAccuracy
                    );
                    return new RangeResult(false, rangeDistance);
                }
            }
        }
    }

    /**
     * 计算两点间距离 米
     *
     * @param from 开始坐标
     * @param to   结束坐标
     */
    public static double getDistance(LatLng from, LatLng to) {
        return DistanceUtil.getDistance(from, to);
    }

    public static boolean sortBySignal(Context context, List<WraperKey> list) {
        boolean changed = false;
        boolean bySignal = false;
        boolean byTime = false;
        int rssiError = 0;
        // Signal mode is used when useSignalSort() is true, otherwise mixed mode when location
        // sort is on and LocationProvider has a position, otherwise time only.
        if (OpenDoorSupport.useSignalSort()) {
            bySignal = true;
            rssiError = RssiFilter.getError();
        } else {
            LatLng latLng = LocationProvider.getInstance(context).getLatLng();
            if (OpenDoorSupport.useLocationSort(context)
                    && latLng != null) {
                byTime = true;
            }
        }
        int length = list.size();
        // Each later j is compared with the element now at i and swapped in when its test passes.
        // Signal mode swaps when rssiJ < rssiI + rssiError, so with error 0 the order -50, -70
        // becomes -70, -50.
        for (int i = 0; i < length; i++) {
            for (int j = i + 1; j < length; j++) {
                if (bySignal) {
                    /** 比较信号*/
                    int rssiI = list.get(i).getScanDevice().getRssi();
                    int rssiJ = list.get(j).getScanDevice().getRssi();
                    if (rssiJ < (rssiI + rssiError)) {
                        Collections.swap(list, i, j);
                        changed = true;
                    }
                } else if (byTime) {
                    /** 比较信号*/
                    int rssiI = list.get(i).getScanDevice().getRssi();
                    int rssiJ = list.get(j).getScanDevice().getRssi();
                    // Mixed mode applies the RSSI rule only when readings differ by more than 10,
                    // so -60 and -65 fall back to time, with the later getLastTime first.
                    if (Math.abs(rssiI - rssiJ) > 10) {
                        if (rssiJ < rssiI) {
                            changed = true;
                            Collections.swap(list, i, j);
                        }
                    } else {
                        /** 比较时间*/
                        long timeI = list.get(i).getScanDevice().getLastTime();
                        long timeJ = list.get(j).getScanDevice().getLastTime();
                        if (timeJ > timeI) {
                            changed = true;
                            Collections.swap(list, i, j);
                        }
                    }
                } else {
                    /** 比较时间*/
                    long timeI = list.get(i).getScanDevice().getLastTime();
                    long timeJ = list.get(j).getScanDevice().getLastTime();
                    if (timeJ > timeI) {
                        changed = true;
                        Collections.swap(list, i, j);
                    }
                }
            }
        }
        // True when any swap was made.
        return changed;
    }
}
