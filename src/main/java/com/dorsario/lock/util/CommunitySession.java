/*
 * A process-wide, in-memory holder for the community page's current choices: the current village,
 * an optional current house that takes precedence in getVillage, and the village checked in the
 * project list. Lookup helpers match the ids stored in AppPreferences against a given VillageBean
 * list, or find the village nearest a location fix. A one-shot LocationListener receives the
 * result of a relocation through onVillageLocated or resetLocation.
 */
package com.dorsario.lock.util;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.R;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;

import java.util.List;

/**
 * 社区服务页的当前选择（进程内）：当前小区和房屋、项目列表里勾选的小区，以及“重新定位”的结果回调。
 * 用户选过的小区 / 项目 Id 由 AppPreferences 保存，这里按它们在列表中查找。
 */
public class CommunitySession {

    /** 定位到的小区离当前位置超过这个距离（米）时不算“附近” */
    private static final float NEAREST_RANGE = 5000f;

    public interface LocationListener {
        void onSuccess();

        void onFailure();
    }

    private static CommunitySession sInstance;

    /**
     * The three selections are independent; setting one never clears another.
     */
    private VillageBean currentVillage;
    private VillageBean currentHouse;
    private VillageBean checkedVillage;
    /**
     * Cleared before it is called, so each registration gets at most one callback.
     */
    private LocationListener locationListener;

    public static synchronized CommunitySession getInstance() {
        if (sInstance == null) {
            sInstance = new CommunitySession();
        }
        return sInstance;
    }

    private Context getContext() {
        return AppApplication.getInstance();
    }

    public VillageBean getCurrentVillage() {
        return currentVillage;
    }

    public void setCurrentVillage(VillageBean village) {
        currentVillage = village;
    }

    public void setCurrentHouse(VillageBean house) {
        currentHouse = house;
    }

    /**
     * 服务入口（报修、公告、门景）所在的地方：选了房屋时是房屋，否则是当前小区；都没有时为 null
     */
    public VillageBean getVillage() {
        return currentHouse != null ? currentHouse : currentVillage;
    }

    /**
     * 当前房屋（或小区）的钥匙
     */
    public KeyBean getSelectedKeyBean() {
        VillageBean village = getVillage();
        if (village == null) {
            return null;
        }
        // An explicit keyBean wins; otherwise the first entry of keyBeanList is used, and the
        // result is null when both are missing or empty.
        if (village.keyBean != null) {
            return village.keyBean;
        }
        return village.keyBeanList != null && !village.keyBeanList.isEmpty() ? village.keyBeanList.get(0) : null;
    }

    /**
     * 项目列表里勾选的小区（没有选择服务时默认用它）
     */
    public VillageBean getDefaultVillage() {
        return checkedVillage;
    }

    public void setCheckedVillage(VillageBean village) {
        checkedVillage = village;
    }

    /**
     * 用户选过的小区（AppPreferences 里的 chosen village，没有时取 chosen house 的小区部分），不在列表中为 null
     */
    public VillageBean findSelected(List<VillageBean> list) {
        String villageId = AppPreferences.getChosenVillageId(getContext());
        if (TextUtils.isEmpty(villageId)) {
            String houseId = AppPreferences.getChosenHouseId(getContext());
            if (!TextUtils.isEmpty(houseId)) {
                // A stored house id is treated as comma-separated with the village id first; for
                // example "v1,h2" yields "v1".
                villageId = houseId.split(",")[0];
            }
        }
        return findById(list, villageId);
    }

    /**
     * 上次所在（附近）的小区在列表中的位置，没有时为 -1
     */
    public int indexOfDefault(List<VillageBean> list) {
        VillageBean village = findById(list, AppPreferences.getNearVillageId(getContext()));
        // A null list or an unknown id gives -1 without the list being touched.
        return village == null ? -1 : list.indexOf(village);
    }

    /**
     * 办公项目列表中用户选过的那个（AppPreferences 的 project id），没有时为 null
     */
    public VillageBean findSelectedService(List<VillageBean> services) {
        String projectId = AppPreferences.getProjectId(getContext());
        if (services == null || TextUtils.isEmpty(projectId)) {
            return null;
        }
        for (VillageBean village : services) {
            // Matches either the project id or the plain id, and returns the first such entry in
            // list order.
            if (projectId.equals(village.projectId) || projectId.equals(village.id)) {
                return village;
            }
        }
        return null;
    }

    /**
     * 离定位点最近、且在 NEAREST_RANGE 之内的小区的位置；没有坐标的小区不算，都不在范围内时为 -1。
     * 小区没有海拔，altitude 不参与比较。
     */
    public int findNearestIndex(List<VillageBean> list, double latitude, double longitude, double altitude) {
        int nearest = -1;
        // Starting at NEAREST_RANGE means only villages within 5000 metres can win.
        float nearestDistance = NEAREST_RANGE;
        if (list == null) {
            return nearest;
        }
        float[] result = new float[1];
        for (int i = 0; i < list.size(); i++) {
            VillageBean village = list.get(i);
            // Coordinates of 0,0 are treated as missing and the village is skipped.
            if (village == null || (village.latitude == 0 && village.longitude == 0)) {
                continue;
            }
            // distanceBetween writes the distance in metres into result[0]; the same array is
            // reused for every village.
            Location.distanceBetween(latitude, longitude, village.latitude, village.longitude, result);
            // Because of <=, a later village at an equal distance replaces an earlier one; for
            // distances of 6000, 3000 and 3000 metres the result is index 2.
            if (result[0] <= nearestDistance) {
                nearestDistance = result[0];
                nearest = i;
            }
        }
        return nearest;
    }

    public VillageBean findNearest(List<VillageBean> list, double latitude, double longitude, double altitude) {
        int index = findNearestIndex(list, latitude, longitude, altitude);
        // Null when no village is within range.
        return index < 0 ? null : list.get(index);
    }

    /**
     * “重新定位”的结果交给这个回调，一次定位只回调一次
     */
    public void setLocationListener(LocationListener listener) {
        locationListener = listener;
    }

    /**
     * 定位到了附近的小区
     */
    public void onVillageLocated() {
        LocationListener listener = locationListener;
        // Clearing before the call lets the callback register a new listener without that listener
        // being wiped afterwards.
        locationListener = null;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * 定位失败或附近没有小区
     */
    public void resetLocation() {
        LocationListener listener = locationListener;
        // The same one-shot clearing as onVillageLocated, but it reports failure.
        locationListener = null;
        if (listener != null) {
            listener.onFailure();
        }
    }

    public void startLocationAnim(ImageView imageView, TextView textView) {
        // Spins the icon about its own centre once per second, endlessly and at constant speed,
        // until stopLocationAnim clears it.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotate);
        textView.setText(R.string.community_locating);
    }

    public void stopLocationAnim(ImageView imageView, TextView textView) {
        imageView.clearAnimation();
        textView.setText(R.string.community_relocate);
    }

    private static VillageBean findById(List<VillageBean> list, String id) {
        if (list == null || TextUtils.isEmpty(id)) {
            return null;
        }
        for (VillageBean village : list) {
            // Null entries are skipped, and the first entry whose id equals the given id is
            // returned.
            if (village != null && id.equals(village.id)) {
                return village;
            }
        }
        return null;
    }
}
