/*
 * Stores bracelet state in one private SharedPreferences file: JSON for the bound device and the
 * latest readings, plain strings for the settings flags. loadBraceletInfo never returns null and
 * falls back to a fresh object, while loadDeviceInfo returns null when nothing is stored, which
 * isBindEnter reads as not bound. Every write uses apply, which queues the disk write but makes
 * the value visible at once to later reads in the same process. resetSettings and saveSportData
 * build on the other methods, one to clear the setting flags in a single edit and one to merge new
 * step counts into the stored readings.
 */
package com.dorsario.lock.bracelet.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bracelet.bean.BraceletInfo;
import com.dorsario.lock.util.JsonUtil;

/**
 * 手环的本地设置：绑定的设备、最新数值、各项设置是否已推送成功、心率检测开关
 */
public class BraceletPrefs {

    private static final String PREFS_NAME = "bracelet_prefs";
    private static final String KEY_BRACELET_INFO = "bracelet_info";
    private static final String KEY_DEVICE_INFO = "device_info";
    private static final String KEY_HEAT_SET = "heat_set";
    private static final String SETTING_PREFIX = "setting_";
    /**
     * These are the settings resetSettings clears; a setting name outside this array keeps its
     * flag through a reset.
     */
    private static final String[] SETTINGS = {"BE_HEAT_SET", "BE_PAGE_SET", "BE_AUTO_SET", "BE_MSG_SET"};

    private static SharedPreferences prefs(Context context) {
        // Goes through the application context so every caller, whatever Context it holds, reaches
        // the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没存过时返回一个新对象（电量 "0" 表示未知）
     */
    public static BraceletInfo loadBraceletInfo(Context context) {
        String json = prefs(context).getString(KEY_BRACELET_INFO, null);
        // A stored entry that parses to null falls through to the fresh default on the next line,
        // so callers never receive null.
        BraceletInfo info = json == null ? null : JsonUtil.getInstance().fromJson(json, BraceletInfo.class);
        return info == null ? new BraceletInfo() : info;
    }

    /**
     * 传 null 清除
     */
    public static void saveBraceletInfo(Context context, BraceletInfo info) {
        if (info == null) {
            prefs(context).edit().remove(KEY_BRACELET_INFO).apply();
        } else {
            prefs(context).edit().putString(KEY_BRACELET_INFO, JsonUtil.getInstance().toJson(info)).apply();
        }
    }

    /**
     * 绑定的手环；未绑定返回 null
     */
    public static LsDeviceInfo loadDeviceInfo(Context context) {
        String json = prefs(context).getString(KEY_DEVICE_INFO, null);
        return json == null ? null : JsonUtil.getInstance().fromJson(json, LsDeviceInfo.class);
    }

    /**
     * 传 null 解除绑定
     */
    public static void saveDeviceInfo(Context context, LsDeviceInfo info) {
        if (info == null) {
            prefs(context).edit().remove(KEY_DEVICE_INFO).apply();
        } else {
            prefs(context).edit().putString(KEY_DEVICE_INFO, JsonUtil.getInstance().toJson(info)).apply();
        }
    }

    /**
     * 是否已绑定手环（进入手环页的条件）
     */
    public static boolean isBindEnter(Context context) {
        // Binding is judged only by the stored device entry; the readings are not looked at.
        return loadDeviceInfo(context) != null;
    }

    /**
     * 设置项已推送成功时返回 "open"，否则 null
     */
    public static String getSetting(Context context, String name) {
        // Keys carry a prefix; for example, the name "BE_PAGE_SET" is stored under
        // "setting_BE_PAGE_SET".
        return prefs(context).getString(SETTING_PREFIX + name, null);
    }

    public static void setSettingOpen(Context context, String name) {
        // Only "open" is ever written; a missing key is the not-pushed state, so removeSetting
        // marks a setting to be pushed again.
        prefs(context).edit().putString(SETTING_PREFIX + name, "open").apply();
    }

    public static void removeSetting(Context context, String name) {
        prefs(context).edit().remove(SETTING_PREFIX + name).apply();
    }

    /**
     * 解绑后各项设置重新推送
     */
    public static void resetSettings() {
        // Uses the application context because no Context is passed in; all removals go into one
        // editor and take effect in a single apply.
        SharedPreferences.Editor editor = prefs(TerminusApplication.getAppContext()).edit();
        for (String name : SETTINGS) {
            editor.remove(SETTING_PREFIX + name);
        }
        editor.apply();
    }

    /**
     * 心率检测开关："open"、"close"，没设过为 null
     */
    public static String getHeatSet(Context context) {
        // This key is separate from the setting_ flags: it holds the chosen on/off state, while
        // setting_BE_HEAT_SET holds whether the setting was pushed.
        return prefs(context).getString(KEY_HEAT_SET, null);
    }

    public static void setHeatOpen(Context context) {
        prefs(context).edit().putString(KEY_HEAT_SET, "open").apply();
    }

    public static void setHeatClose(Context context) {
        prefs(context).edit().putString(KEY_HEAT_SET, "close").apply();
    }

    public static void clearHeatSet(Context context) {
        // Removing the key sends getHeatSet back to null, the never-set state, which differs from
        // "close".
        prefs(context).edit().remove(KEY_HEAT_SET).apply();
    }

    /**
     * 记下手环送来的当天步数（走路 + 跑步）
     */
    public static void saveSportData(Context context, PedometerData data, LsDeviceInfo device) {
        if (data == null) {
            return;
        }
        // Loads, changes and writes back the whole object, so other stored readings such as
        // battery and heart rate are kept.
        BraceletInfo info = loadBraceletInfo(context);
        // Stores the sum of both counters; for example, 3000 walking plus 500 running steps is
        // stored as "3500".
        info.setWalkSteps(String.valueOf(data.getWalkSteps() + data.getRunSteps()));
        // With no device given, the MAC stored earlier is left as it was.
        if (device != null) {
            info.setMacAddress(device.getMacAddress());
        }
        saveBraceletInfo(context, info);
    }
}
