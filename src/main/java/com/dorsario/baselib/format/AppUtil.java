/*
 * Keeps process-wide app state in static fields: lazily cached version info, a weak handle on the
 * current activity, a foreground flag, and free-form extra info and skip-check values. Changes to
 * the foreground flag are broadcast through EventBus as ConnectivityEvent codes. A few helpers
 * read locale and device identifiers from the Context.
 */
package com.dorsario.baselib.format;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dorsario.baselib.event.ConnectivityEvent;
import com.dorsario.baselib.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class AppUtil {

    private static int appVersionCode;
    private static String appVersionName;
    private static String extraInfo;
    private static WeakReference<Activity> currentActivity;
    private static boolean foreground;
    private static boolean skipCheck = false;

    /**
     * Queries the package manager only while appVersionName is null, so the first successful call
     * caches both values. If the lookup fails, or the package has no version name, the next call
     * tries again.
     */
    private static void loadVersionInfo(Context context) {
        if (appVersionName == null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                appVersionCode = packageInfo.versionCode;
                appVersionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
    }

    public static int getVersionCode(Context context) {
        loadVersionInfo(context);
        return appVersionCode;
    }

    public static String getVersionName(Context context) {
        loadVersionInfo(context);
        return appVersionName;
    }

    /**
     * Reads the cached appVersionName without loading it, so the result depends on an earlier
     * getVersionCode or getVersionName call. The language part comes from getLocaleString, e.g.
     * "lan/en_us".
     */
    public static String getUserAgent(Context context) {
        return "Terminus/" + appVersionName + " lan/" + getLocaleString(context);
    }

    public static Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    /**
     * Holds the activity weakly so this static field does not keep it alive. Passing null clears
     * it, and getCurrentActivity also returns null once the activity has been collected.
     */
    public static void setCurrentActivity(Activity activity) {
        if (activity != null) {
            currentActivity = new WeakReference<>(activity);
        } else {
            currentActivity = null;
        }
    }

    public static void setExtraInfo(String extraInfo) {
        AppUtil.extraInfo = extraInfo;
    }

    public static String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Acts only on a real change, so repeated calls with the same value post nothing. Entering the
     * foreground posts ConnectivityEvent(0) and leaving it posts ConnectivityEvent(1). The flag
     * starts false, so an initial setForeground(false) is silent.
     */
    public static void setForeground(final boolean foreground) {
        if (AppUtil.foreground != foreground) {
            AppUtil.foreground = foreground;
            if (AppUtil.foreground) {
                if (DebugHelper.isDebug()) {
                    Logger.debug("GlobalStateMgr", "App Enter Foreground");
                }
                EventBus.getDefault().post(new ConnectivityEvent(0));
            } else {
                if (DebugHelper.isDebug()) {
                    Logger.debug("GlobalStateMgr", "App Enter Background");
                }
                EventBus.getDefault().post(new ConnectivityEvent(1));
            }
        }
    }

    public static boolean getSkipCheck() {
        return skipCheck;
    }

    public static void setSkipCheck(final boolean skipCheck) {
        AppUtil.skipCheck = skipCheck;
    }

    public static boolean isForeground() {
        return foreground;
    }

    /**
     * Lowercases both parts with the locale itself, giving "en_us" for English (US) and just "fr"
     * when the country is empty.
     */
    public static String getLocaleString(Context c) {
        final Locale locale = c.getResources().getConfiguration().locale;
        final String language = locale.getLanguage().toLowerCase(locale);
        final String country = locale.getCountry().toLowerCase(locale);
        return !TextUtils.isEmpty(country) ? language + "_" + country : language;
    }

    public static String getIMEI(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string when no telephony service is available.
        return mTelephonyMgr != null ? mTelephonyMgr.getDeviceId() : "";
    }
}
