/*
 * One callback reporting firmware upgrade state and code per device MAC.
 */
package com.calrovia.ble;

/** 固件升级的进度与结果 */
public interface UpgradeListener {
    void onUpgradeStateChanged(String mac, int state, int code);
}
