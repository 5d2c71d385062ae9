/*
 * Turns one NFC unlock attempt into a key log and reports it. buildLog gathers the lock identity,
 * timing, Bluetooth type, app channel and user details into a KeyLogBean. reportUnlock first posts
 * a notification whenever the key carries an error message. Only when success is true does it
 * build the log, hand its JSON to ReportManager and record an analytics event.
 */
package com.dorsario.lock.nfc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.lock.R;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.library.DeviceEventReporter;
import com.dorsario.lock.library.database.KeyDatabase;
import com.dorsario.lock.library.domain.DBKeyLogBean;
import com.dorsario.lock.library.domain.KeyLogBean;
import com.dorsario.lock.library.domain.TerminusCipherToKeyEntity;
import com.dorsario.lock.library.report.ReportManager;
import com.dorsario.lock.library.response.PairLockResponse;
import com.dorsario.lock.library.util.JsonHelper;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.nfclibrary.ConciseNfcKey;
import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;
import com.dorsario.lock.util.NavigationHelper;

public class NfcKeyReporter {

    public static KeyLogBean buildLog(ConciseNfcKey nfcKey, Context context) {
        KeyLogBean bean = new KeyLogBean();
        bean.lockMac = nfcKey.mac;
        // isRemote is 0 for local keys and 1 for everything else.
        bean.isRemote = nfcKey.isLocalKey() ? 0 : 1;
        // Local keys take the chip id, lock category and manager flag from the paired lock record.
        // Remote keys instead decrypt their cipher, use the key id as the lock code and parse the
        // category text as an int, so a non-numeric category throws NumberFormatException. A key
        // that is neither local nor remote leaves these fields at their defaults.
        if (nfcKey.isLocalKey()) {
            PairLockResponse pairLockInfo = KeyDatabase.getInstance(context).queryById(nfcKey.mac);
            bean.lockCode = pairLockInfo.getChipId();
            bean.lockType = pairLockInfo.getLockCategoryValue();
            bean.isAdmin = (pairLockInfo.isManager() ? 1 : 0);
        } else if (nfcKey.isRemoteKey()) {
            TerminusCipherToKeyEntity keyEntity = Utils.decryptDeviceInfo(nfcKey.cipher);
            bean.lockCode = nfcKey.id;
            bean.lockType = Integer.parseInt(keyEntity.getLockCategory());
            bean.isAdmin = 0;
        }

        bean.optionType = "0";
        // The duration is the end time minus the start time of the door opening, in whatever unit
        // those fields hold.
        bean.spendTime = nfcKey.openDoorEndTime - nfcKey.openDoorStartTime;
        // Whole seconds, which is also the time handed to DBKeyLogBean when reporting.
        bean.createTime = System.currentTimeMillis() / 1000;
        //是否是4.0的蓝牙锁
        boolean isLowEnergy = Utils.isInBleDeviceList(context, bean.lockMac);
        // A lock in the BLE device list is logged as a 4.0 chip over BLE; any other lock is logged
        // as 3.0 over SPP.
        bean.blueToothChip = isLowEnergy ? "4.0" : "3.0";
        bean.bluetoothProtocol = isLowEnergy ? "BLE" : "SPP";
        bean.bluetoothintensity = 0;
        bean.protocol = "NFC";//写死传NFC
        try {
            //APP类型和channelId
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Falls back to "tsl_official" when the manifest meta-data is missing or the key is
            // empty. If the package lookup throws instead, channelId is left unset.
            String key = metaData == null ? null : metaData.getString("TERMINUS_APPKEY");
            if (TextUtils.isEmpty(key)) {
                bean.channelId = "tsl_official";
            } else {
                bean.channelId = key;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        bean.mobileNo = DeviceEventReporter.getUserPhone(context);
        bean.userId = DeviceEventReporter.getUserId(context);
        bean.latitude = DeviceEventReporter.getUserLatitude(context);
        bean.longitude = DeviceEventReporter.getUserLongitude(context);
        // Removes the colons from the MAC, so "AA:BB:CC" becomes "AABBCC". This happens last, so
        // the database lookup above still uses the colon form.
        if (!TextUtils.isEmpty(bean.lockMac)) {
            bean.lockMac = bean.lockMac.replaceAll(":", "");
        }
        return bean;
    }

    /**
     * The success flag gates only the log report; the error notification below is shown even when
     * success is false.
     */
    public static void reportUnlock(Context context, ConciseNfcKey nfcKey, boolean success) {
        if (nfcKey == null) {
            return;
        }
        if (!TextUtils.isEmpty(nfcKey.errorMessage)) {
            String appName = context.getString(R.string.terminus_app_name);
            String title = joinMessage(appName, nfcKey.errorMessage);
            Intent intent = new Intent(context, MainActivity.class);
            // The extra tells MainActivity to open tab 0 when the notification is tapped.
            intent.putExtra("extra.change_tab", 0);
            // The value 1111 serves both as the PendingIntent request code and as the last
            // argument to showNotification. FLAG_ONE_SHOT lets the intent be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1111, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            NavigationHelper.showNotification(context, 0, title, appName, nfcKey.errorMessage, pendingIntent,
                    1111);
        }
        if (!success) {
            return;
        }
        KeyLogBean bean = buildLog(nfcKey, context);
        // The result code is 2003 when the door opened and 4001 otherwise.
        bean.result = nfcKey.openDoorSuccess ? 2003 : 4001;
        // A reporting failure is logged and not rethrown. Either way, the finally block sends the
        // analytics event with "成功" or "失败" taken from openDoorSuccess.
        try {
            ReportManager.getInstance(context).report(
                    new DBKeyLogBean(bean.createTime, bean.result,
                            JsonHelper.getInstance().toJson(bean)));
        } catch (Exception e) {
            e.printStackTrace();
            NfcStatsReporter.e("NfcLibrary", "report error", e);
        } finally {
            String result = nfcKey.openDoorSuccess ? "成功" : "失败";
            Analytics.onEvent(TerminusApplication.getInstance(), "NFC_Unlock", result);
        }
    }

    /**
     * Returns just the app name when suffix is empty; otherwise, for example, "App" and "Locked"
     * give "App:Locked".
     */
    private static String joinMessage(String app, String suffix) {
        if (!TextUtils.isEmpty(suffix)) {
            return app + ":" + suffix;
        }
        return app;
    }
}
