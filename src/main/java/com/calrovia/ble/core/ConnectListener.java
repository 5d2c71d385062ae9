/*
 * Callbacks a device worker uses to report to its owner; the worker passes itself as an Object,
 * and BaseDeviceWorker keys its connection reports by device address.
 */
package com.calrovia.ble.core;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;

/** 设备工作者向管理者报告：连接状态、收到的数据、来电服务状态、放弃重连 */
public interface ConnectListener {
  void onConnectStateChanged(String deviceKey, DeviceConnectState state, Object worker);

  void onDataReceived(LsDeviceInfo info, String hex, PacketProfile profile);

  void onCallerServiceStateChanged(String mac, CallerServiceState state);

  void resumeScanning(LsDeviceInfo info, Object worker);
}
