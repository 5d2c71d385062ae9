/*
 * Turns stored keys and live Bluetooth scan results into grouped key lists and card-pack projects
 * for display. groupKeys and groupsFromMap bundle wrapped keys by groupId, and grouped keys are
 * re-read from LockDatabase and cut to a window of three by expandGroupKeys. loadProjects builds
 * one project per village, per local projectId and one personal project, with each key's distance
 * estimated from the last saved search location. buildProject titles a single project from the
 * villages of nearby keys. filterEffectiveKeys matches fresh scanned devices to keys by mac and
 * filters some key types by converted signal strength.
 */
package com.dorsario.lock.pass.projects;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.dorsario.baselib.format.Logger;
import com.dorsario.baselib.task.RxTask;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.util.CommonUtils2;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.opendoor.OpenDoorSupport;
import com.dorsario.lock.library.scan.ScanDevice;
import com.dorsario.lock.library.scan.ScanManager;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.pass.beans.TslKeyProjectBean;
import com.dorsario.lock.pass.domain.KeyCategory;
import com.dorsario.lock.pass.domain.SearchOpenLogBean;
import com.dorsario.lock.pass.domain.SectionWrapKeys;
import com.dorsario.lock.pass.domain.WraperKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;

public class ProjectKeyLoader {

    /**
     * Observable form of groupKeys, built with RxTask.fromCallable; it takes the same arguments
     * and yields the same result.
     */
    public static Observable<List<List<WraperKey>>> groupKeysAsync(final Context context, final List<WraperKey> keys, final boolean checkLocation) {
        return RxTask.fromCallable(() -> groupKeys(context, keys, checkLocation));
    }

    /**
     * Keys with no positive groupId each get a singleton bucket keyed by -i, the negated list
     * index, which is zero or negative and so never collides with a real group id. Keys sharing a
     * positive groupId share one bucket, and null entries are skipped. Because buckets live in a
     * HashMap, the order of the returned groups does not follow the input order.
     */
    public static List<List<WraperKey>> groupKeys(final Context context, final List<WraperKey> keys, final boolean checkLocation) {
        Map<Integer, List<WraperKey>> groups = new HashMap<>();
        for (int i = 0; i < keys.size(); i++) {
            WraperKey wk = keys.get(i);
            if (wk != null) {
                if (wk.getKey().groupId <= 0) {
                    List<WraperKey> wks = new ArrayList<>();
                    wks.add(wk);
                    groups.put(-i, wks);
                } else {
                    if (!groups.containsKey(wk.getKey().groupId)) {
                        List<WraperKey> _wks = new ArrayList<>();
                        groups.put(wk.getKey().groupId, _wks);
                    }
                    List<WraperKey> wks = groups.get(wk.getKey().groupId);
                    wks.add(wk);
                    groups.put(wk.getKey().groupId, wks);
                }
            }
        }
        return groupsFromMap(context, groups, checkLocation);
    }

    /**
     * Every bucket holds at least one key, so get(0) is safe; after sorting, it is the lowest key
     * in WraperKey's natural order. That key represents its group. For a real group, the bucket is
     * replaced by expandGroupKeys, which can return null, and that null is added to the result as
     * a group.
     */
    private static List<List<WraperKey>> groupsFromMap(final Context context, final Map<Integer, List<WraperKey>> groups, final boolean checkLocation) {
        List<List<WraperKey>> actualGroups = new ArrayList<>();
        for (Map.Entry<Integer, List<WraperKey>> e : groups.entrySet()) {
            List<WraperKey> _wks = e.getValue();
            Collections.sort(_wks);
            final WraperKey wk = _wks.get(0);
            if (wk.getKey().groupId > 0) {
                _wks = expandGroupKeys(context, wk, checkLocation);
            }
            actualGroups.add(_wks);
        }
        return actualGroups;
    }

    /**
     * Rebuilds a group from every database key at the representative's group level rather than
     * from the scanned bucket. Each new wrapper copies the representative's ScanDevice, so all
     * members report its signal. Returns null when the database has no such keys or when the
     * location filter removes all of them.
     */
    private static List<WraperKey> expandGroupKeys(final Context context, final WraperKey wk, final boolean checkLocation) {
        List<KeyBean> keys = LockDatabase.getInstance().listKeysByLevel(wk.getKey().groupId);
        List<WraperKey> wks;
        if (keys != null && !keys.isEmpty()) {
            List<KeyBean> filterKeys = new ArrayList<>();
            if (checkLocation) {
                LocationProvider locationProvider = LocationProvider.getInstance(context);
                final Map<String, WraperKey> nearbys = locationProvider.getNearbyKeys();
                for (KeyBean kb : keys) {
                    // The nearby map is keyed by mac for terminus keys and by cipher for all
                    // others; estimateDistance uses the same rule.
                    String mac = kb.isTerminusKey ? kb.mac : kb.cipher;
                    if (nearbys != null && nearbys.containsKey(mac)) {
                        filterKeys.add(kb);
                    }
                }
            } else {
                filterKeys.addAll(keys);
            }
            if (filterKeys == null || filterKeys.isEmpty()) {
                return null;
            }
            Collections.sort(filterKeys, new KeyBean.RemoteSortComparator());
            wks = new ArrayList<>();
            for (KeyBean kb : filterKeys) {
                WraperKey _wk = new WraperKey(kb);
                _wk.updateScanDevice(wk.getScanDevice());
                wks.add(_wk);
            }
            // With more than three keys, only a three-key window around the representative
            // (matched by mac) is kept. For example, with six keys and a match at index 4, indices
            // 3, 4 and 5 are kept. A match at index 5 also gives 3, 4 and 5. If there is no match,
            // pick stays 0 and indices 0, 1 and 2 are kept.
            if (filterKeys.size() > 3) {
                int pick = 0;
                for (int i = 0; i < filterKeys.size(); i++) {
                    if (wk.getKey().mac.equals(filterKeys.get(i).mac)) {
                        pick = i;
                        break;
                    }
                }
                wks.clear();
                if (pick == 0) {
                    WraperKey wk_ = new WraperKey(filterKeys.get(0));
                    wk_.updateScanDevice(wk.getScanDevice());
                    wks.add(wk_);
                    wk_ = new WraperKey(filterKeys.get(1));
                    wk_.updateScanDevice(wk.getScanDevice());
                    wks.add(wk_);
                    wk_ = new WraperKey(filterKeys.get(2));
                    wk_.updateScanDevice(wk.getScanDevice());
                    wks.add(wk_);
                } else if (pick == filterKeys.size() - 1) {
                    WraperKey wk_ = new WraperKey(filterKeys.get(filterKeys.size() - 3));
                    wk_.updateScanDevice(wk.getScanDevice());
                    wks.add(wk_);
                    wk_ = new WraperKey(filterKeys.get(filterKeys.size() - 2));
                    wk_.updateScanDevice(wk.getScanDevice());
                    wks.add(wk_);
                    wk_ = new WraperKey(filterKeys.get(filterKeys.size() - 1));
                    wk_.updateScanDevice(wk.getScanDevice());
                    wks.add(wk_);
                } else {
                    WraperKey wk_ = new WraperKey(filterKeys.get(pick - 1));
                    wk_.updateScanDevice(wk.getScanDevice());
                    wks.add(wk_);
                    wk_ = new WraperKey(filterKeys.get(pick));
                    wk_.updateScanDevice(wk.getScanDevice());
                    wks.add(wk_);
                    wk_ = new WraperKey(filterKeys.get(pick + 1));
                    wk_.updateScanDevice(wk.getScanDevice());
                    wks.add(wk_);
                }
            }
        } else {
            return null;
        }
        return wks;
    }

    /**
     * Observable form of loadProjects via RxTask.fromCallable.
     */
    public static Observable<List<TslKeyProjectBean>> loadProjectsAsync(final Context context) {
        return RxTask.fromCallable(() -> loadProjects(context));
    }

    /**
     * Observable form of buildProject via RxTask.fromCallable.
     */
    public static Observable<TslKeyProjectBean> buildProjectAsync(final Map<KeyCategory, SectionWrapKeys> cateKeysMap,
                                                           Map<String, WraperKey> nearbys) {
        return RxTask.fromCallable(() -> buildProject(cateKeysMap, nearbys));
    }

    /**
     * 根据附近钥匙构建卡包项目数据，没有可归类的钥匙时返回 null
     */
    public static TslKeyProjectBean buildProject(final Map<KeyCategory, SectionWrapKeys> cateKeysMap,
                                                 final Map<String, WraperKey> nearbys) {
        // Stays null, and is returned as null, when either map is empty or when no nearby key
        // yields a name.
        TslKeyProjectBean project = null;
        if (!cateKeysMap.isEmpty() && !nearbys.isEmpty()) {
            List<WraperKey> wraperKeys = new ArrayList<>(nearbys.values());
            Collections.sort(wraperKeys);
            String projectId = null;
            String defaultTitle = null;
            String dateTitle = null;
            KeyBean remoteKey = null;
            VillageBean nearbyVillage = null;
            VillageBean belongedVillage = null;
            Map<String, String> traced = new LinkedHashMap<>();
            List<String> villageNames = new ArrayList<>();
            // Nearby keys are read in WraperKey order, so the first key with a village decides
            // nearbyVillage and belongedVillage. belongedVillage is looked up by the key's
            // layerId. Names are deduplicated by village id through traced. Terminus keys and keys
            // with type below 95 all count once, under the "-1" entry, and the first of them
            // becomes remoteKey.
            for (WraperKey wk : wraperKeys) {
                if (!wk.getKey().isTerminusKey && wk.getKey().type >= 95) {
                    VillageBean village = LockDatabase.getInstance().findVillageOfKey(wk.getKey());
                    if (village != null) {
                        if (nearbyVillage == null) {
                            belongedVillage = LockDatabase.getInstance().findVillageById(wk.getKey().layerId, true);
                            nearbyVillage = village;
                        }
                        if (!traced.containsKey(village.id)) {
                            villageNames.add(village.getName());
                            traced.put(village.id, village.getName());
                        }
                    }
                } else {
                    if (!traced.containsKey("-1")) {
                        remoteKey = remoteKey == null ? wk.getKey() : remoteKey;
                        villageNames.add("个人钥匙");
                        traced.put("-1", "本地配对");
                    }
                }
            }

            // Several sources give a generic nearby title with no remote key. A single personal
            // source keeps remoteKey and drops both villages. A single village keeps the villages
            // and drops remoteKey. The project id is "0" in both kept cases.
            if (villageNames.size() > 1) {
                projectId = "0";
                remoteKey = null;
                dateTitle = "附近钥匙";
            } else if (villageNames.size() == 1) {
                projectId = "0";
                if (traced.containsKey("-1")) {
                    defaultTitle = "个人钥匙";
                    nearbyVillage = null;
                    belongedVillage = null;
                } else {
                    defaultTitle = villageNames.get(0);
                    remoteKey = null;
                }
                dateTitle = villageNames.get(0);
            } else {
                return project;
            }

            Map<KeyCategory, List<WraperKey>> cateKeys = new LinkedHashMap<>();
            // Sorts each category's wrapper list and keeps the categories in cateKeysMap's
            // iteration order.
            for (KeyCategory cate : cateKeysMap.keySet()) {
                List<WraperKey> keys = cateKeysMap.get(cate).getWraperKeys();
                Collections.sort(keys);
                cateKeys.put(cate, keys);
            }
            project = new TslKeyProjectBean(projectId, dateTitle, defaultTitle, belongedVillage, nearbyVillage, remoteKey, true);
            project.setCateKeys(cateKeys);
            project.nearbyProjectNames.clear();
            if (!villageNames.isEmpty()) {
                // villageNames is unique per village id, but two villages can share a name, so the
                // names are deduplicated again here.
                project.nearbyProjectNames.addAll(CommonUtils2.removeDuplicates(villageNames));
            }
        }
        return project;
    }

    /**
     * Collects up to three kinds of projects: one per village with keys, one per distinct
     * projectId among local keys, and one personal "-1" project built from all keys. Each kind
     * reads its own database list. The combined list is then sorted in TslKeyProjectBean's natural
     * order.
     */
    public static List<TslKeyProjectBean> loadProjects(final Context context) {
        ArrayList<VillageBean> villages = LockDatabase.getInstance().listVillagesByFlag(false);
        ArrayList<KeyBean> allKeys = LockDatabase.getInstance().listAllKeys();
        ArrayList<KeyBean> localKeys = LockDatabase.getInstance().listLocalKeys();
        List<TslKeyProjectBean> projects = new ArrayList<>();
        if (villages != null && !villages.isEmpty()) {
            // 生成列表数据集
            for (VillageBean vb : villages) {
                List<KeyBean> alls = vb.getAllKeys();
                if (alls.isEmpty()) {
                    continue;
                }
                // Falls back to province plus city, joined with no separator, when the address is
                // null or empty.
                String location = vb.address != null && !vb.address.isEmpty() ? vb.address : vb.provinceName + vb.cityName;
                TslKeyProjectBean project = new TslKeyProjectBean(vb.id, vb.name, location, vb.getItems().get(0), vb, null, false);
                Map<KeyCategory, List<WraperKey>> cateKeys = groupKeysByCategory(alls, context);
                project.setCateKeys(cateKeys);
                Iterator<KeyCategory> iterator = cateKeys.keySet().iterator();
                if (iterator.hasNext()) {
                    // groupKeysByCategory orders categories by their best key, so this takes the
                    // best key's stored value. That value is the estimated distance score, placed
                    // in the ScanDevice rssi slot.
                    project.setDistance(cateKeys.get(iterator.next()).get(0).getScanDevice().getRssi());
                } else {
                    project.setDistance(5001);
                }
                projects.add(project);
            }
        }
        if (localKeys != null && !localKeys.isEmpty()) {
            Map<String, List<KeyBean>> categoryKeys = groupKeysByProject(localKeys, context);
            if (categoryKeys != null) {
                for (String projectId : categoryKeys.keySet()) {
                    Map<KeyCategory, List<WraperKey>> cateKeys = groupKeysByCategory(categoryKeys.get(projectId), context);
                    // The loop breaks after the first category. Each project's villages, remote
                    // key and distance therefore come from the first key of its first category.
                    for (KeyCategory cate : cateKeys.keySet()) {
                        WraperKey wk = cateKeys.get(cate).get(0);
                        VillageBean village = LockDatabase.getInstance().findVillageOfKey(wk.getKey());
                        VillageBean layerVillage = LockDatabase.getInstance().findLayerVillage(wk.getKey());
                        TslKeyProjectBean project = new TslKeyProjectBean(projectId, wk.getKey().projectName, "", layerVillage, village, wk.getKey(), false);
                        project.setCateKeys(cateKeys);
                        project.setDistance(wk.getScanDevice().getRssi());
                        projects.add(project);
                        break;
                    }
                }
            }
        }
        if (allKeys != null && !allKeys.isEmpty()) {
            Map<KeyCategory, List<WraperKey>> cateKeys = groupKeysByCategory(allKeys, context);
            // Only the first category's first key is used. All categories are attached to the
            // single personal project.
            for (KeyCategory cate : cateKeys.keySet()) {
                WraperKey wk = cateKeys.get(cate).get(0);
                TslKeyProjectBean project = new TslKeyProjectBean("-1", "个人钥匙", "本地配对", null, null, wk.getKey(), false);
                project.setCateKeys(cateKeys);
                project.setDistance(wk.getScanDevice().getRssi());
                projects.add(project);
                break;
            }
        }
        Collections.sort(projects);
        return projects;
    }

    /**
     * A LinkedHashMap keeps projects in the order each projectId first appears; a null projectId
     * is grouped like any other key. Returns null for a null or empty list.
     */
    private static Map<String, List<KeyBean>> groupKeysByProject(List<KeyBean> keys, final Context context) {
        if (keys == null || keys.size() == 0) {
            return null;
        }
        Map<String, List<KeyBean>> groups = new LinkedHashMap<>();
        for (KeyBean kb : keys) {
            List<KeyBean> group = groups.get(kb.projectId);
            if (group == null) {
                group = new ArrayList<>();
            }
            group.add(kb);
            groups.put(kb.projectId, group);
        }
        return groups;
    }

    /**
     * Each key gets a synthetic ScanDevice whose signal slot holds estimateDistance's score and
     * whose timestamp is the current time. It is marked as not newly added.
     */
    private static Map<KeyCategory, List<WraperKey>> groupKeysByCategory(List<KeyBean> keys, Context context) {
        Map<KeyCategory, List<WraperKey>> cateKeys = new LinkedHashMap<>();
        for (KeyBean kb : keys) {
            int distance = estimateDistance(context, kb);
            ScanDevice device = new ScanDevice(kb.name, kb.mac, distance, System.currentTimeMillis());
            WraperKey key = new WraperKey(kb);
            key.setNewAdd(false);
            key.updateScanDevice(device);
            KeyCategory cate = key.getCategory();
            if (!cateKeys.isEmpty() && cateKeys.containsKey(cate)) {
                List<WraperKey> group = cateKeys.get(cate);
                group.add(key);
                // Re-sorting after every add keeps the head of each category list as its lowest
                // key.
                Collections.sort(group);
                cateKeys.put(cate, group);
            } else {
                List<WraperKey> group = new ArrayList<>();
                group.add(key);
                cateKeys.put(cate, group);
            }
        }
        // Orders categories by comparing their head keys, so the category with the best key comes
        // first in the returned LinkedHashMap.
        List<WraperKey> unsorted = new ArrayList<>();
        for (Map.Entry<KeyCategory, List<WraperKey>> me : cateKeys.entrySet()) {
            unsorted.add(me.getValue().get(0));
        }
        Collections.sort(unsorted);
        Map<KeyCategory, List<WraperKey>> sortedCateKeys = new LinkedHashMap<>();
        for (WraperKey wk : unsorted) {
            sortedCateKeys.put(wk.getCategory(), cateKeys.get(wk.getCategory()));
        }
        return sortedCateKeys;
    }

    /**
     * Returns 5001 as the fallback score in these cases: location is off, no "lat,lon[,alt]"
     * location is saved, the saved point has a zero coordinate, or neither the key nor its open
     * log has non-zero coordinates.
     */
    private static int estimateDistance(Context context, KeyBean key) {
        boolean checkLocation = OpenDoorSupport.isLocationEnabled(context);
        if (checkLocation) {
            String lastLocation = AppPreferences.getLastSearchKeyLocation(context);
            if (!TextUtils.isEmpty(lastLocation) && lastLocation.contains(",")) {
                // For example, "30.5,120.1,8" gives latitude 30.5, longitude 120.1 and altitude 8.
                // "30.5,120.1" leaves the altitude at 0. A part that is not a number makes
                // Double.valueOf throw NumberFormatException.
                String[] bits = lastLocation.split(",");
                Logger.error("KeyFilterManager", bits[0] + "-" + bits[1]);
                double lat = Double.valueOf(bits[0]);
                double lon = Double.valueOf(bits[1]);
                double alt = bits.length > 2 ? Double.valueOf(bits[2]) : 0;
                LatLng golfRange = new LatLng(lat, lon);
                if (golfRange.latitude == 0 || golfRange.longitude == 0) {
                    return 5001;
                }
                // The key's own coordinates are preferred and are paired with altitude 0.0. Only
                // when they are absent is the last open log for the key's mac or cipher used,
                // together with its recorded altitude.
                if (key.latitude != 0 && key.longitude != 0) {
                    LatLng keyLatLng = new LatLng(key.latitude, key.longitude);
                    return (int) ProximityHelper.computeRange(keyLatLng, 0.0, golfRange, alt).distanceScore;
                }
                String mac = key.isTerminusKey ? key.mac : key.cipher;
                SearchOpenLogBean log = LockDatabase.getInstance().findOpenLog(mac);
                LatLng keyLatLng = null;
                if (log != null && log.lat != 0 && log.lon != 0) {
                    keyLatLng = new LatLng(log.lat, log.lon);
                }
                if (keyLatLng == null) {
                    return 5001;
                }
                return (int) ProximityHelper.computeRange(keyLatLng, log.altitude, golfRange, alt).distanceScore;
            }
        }
        return 5001;
    }

    /**
     * Combines getAllKeyMap with filterEffectiveKeys, so it also runs the clearKeys call before
     * reading keys.
     */
    public static Map<String, KeyBean> getEffectiveKeys(Context context) {
        Map<String, KeyBean> keys1 = getAllKeyMap();
        Collection<KeyBean> allCollection = keys1.values();
        return filterEffectiveKeys(context, allCollection);
    }

    /**
     * 根据扫描信息过滤钥匙可用的钥匙
     */
    public static Map<String, KeyBean> filterEffectiveKeys(Context context, Collection<KeyBean> allCollection) {
        Map<String, KeyBean> keys = new HashMap<>();
        // The result is keyed by key id, so a key matched by several devices keeps the entry from
        // the last one processed.
        List<ScanDevice> devices = ScanManager.getInstance(context).getDevices();

        Log.d("KeyFilterManager", "getEffectiveKeys: " + devices.size());

        for (ScanDevice d : devices) {
            String mac = d.getAddress();
            if (!Utils.isKnownDeviceAddress(context, mac)) {
                Log.d("KeyFilterManager", "is not TerminusDevice: " + d.toString());
                continue;
            }

            // Devices last seen more than 15000 ms ago are ignored.
            if (System.currentTimeMillis() - d.getTimestamp() > 15 * 1000) {
                Log.d("KeyFilterManager", "getTimestamp > 15s: " + d.toString());
                continue;
            }

            Set<KeyBean> findKeys = keysWithMac(mac, allCollection);
            if (findKeys.size() > 0) {
                for (KeyBean kb : findKeys) {
                    // Converts the signal to a positive figure. A reading of -60 becomes 196 and
                    // then 60, and -95 becomes 95. A non-negative reading such as 10 becomes 246.
                    // The value is written to kb.rssi even when the key is then rejected.
                    int rssi = d.getRssi();
                    if (rssi < 0) {
                        rssi += 256;
                    }
                    rssi = 256 - rssi;
                    kb.rssi = rssi;
                    // Types 95 and 9 are kept only below 90, so a reading of -89 passes and -90
                    // does not. A kept key with a positive groupId also brings in every key in the
                    // collection that has the same groupId, each stamped with this signal. All
                    // other types are kept whatever their signal.
                    if (kb.type == 95 || kb.type == 9) {
                        if (rssi < 90) {
                            keys.put(kb.id, kb);
                            if (kb.groupId > 0) {
                                for (KeyBean _kb : allCollection) {
                                    if (_kb.groupId == kb.groupId) {
                                        _kb.rssi = rssi;
                                        keys.put(_kb.id, _kb);
                                    }
                                }
                            }
                        }
                    } else {
                        keys.put(kb.id, kb);
                    }
                }
            }
        }
        return keys;
    }

    /**
     * Calls clearKeys on the database before reading the password keys. Keys are indexed by id,
     * and a later key replaces an earlier one with the same id.
     */
    public static Map<String, KeyBean> getAllKeyMap() {
        Map<String, KeyBean> keys1 = new HashMap<>();
        LockDatabase.getInstance().clearKeys();
        List<KeyBean> allImportedKeys = LockDatabase.getInstance().listPasswordKeys();
        for (KeyBean kb : allImportedKeys) {
            keys1.put(kb.id, kb);
        }
        return keys1;
    }

    /**
     * TextUtils.equals compares the two strings and returns true when both are null. The scan is
     * linear over the whole collection.
     */
    private static Set<KeyBean> keysWithMac(String mac, Collection<KeyBean> keys) {
        Set<KeyBean> findKeys = new HashSet<>();
        for (KeyBean kb : keys) {
            if (TextUtils.equals(mac, kb.mac)) {
                findKeys.add(kb);
            }
        }
        return findKeys;
    }
}
