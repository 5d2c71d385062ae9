/*
 * Abstract callback with empty default methods, so an app overrides only what it needs.
 * BleDeviceManager calls onConnectStateChanged and onDataReceived, passing the device MAC.
 */
package com.calrovia.ble;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;

/**
 * 同步回调：连接状态、解好的测量数据（计步为 List&lt;PedometerData&gt;，心率为 HeartRateData，运动状态为
 * SportsStatusData），设备信息更新。
 */
public abstract class DataSyncCallback {
    public void onConnectStateChanged(DeviceConnectState state, String mac) {
    }

    public void onDataReceived(Object data, PacketProfile profile, String mac) {
    }

    public void onDeviceInfoChanged(LsDeviceInfo info) {
    }
}
