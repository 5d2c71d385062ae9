/*
 * Reads the device id and subscriber id from TelephonyManager. A null value, or any exception such
 * as one from a missing phone permission, gives an empty string.
 */
package com.dorrafen.micropay.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 终端信息：设备号（IMEI）和SIM卡的IMSI，读不到时为空串
 */
public class DeviceInfo {

    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSmi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String smi = tm.getSubscriberId();
            return smi == null ? "" : smi;
        } catch (Exception e) {
            return "";
        }
    }
}
