/*
 * Decides, per protocol and profile, whether a push may be sent. isPushSupported is static, so the
 * lazily created singleton is only needed for isUpgrading, which returns false for any file.
 */
package com.calrovia.ble.core;

import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.io.File;

/**
 * 推送的许可：A5 设备收所有推送；微信计步器只收闹钟、提醒与来电（来电与通知要走来电服务）；其余协议不收推送。
 */
public final class PacketRules {
  private static PacketRules instance;

  public static synchronized PacketRules getInstance() {
    if (instance == null) {
      instance = new PacketRules();
    }
    return instance;
  }

  public static boolean isPushSupported(ProtocolType protocolType, GattServiceType serviceType, PacketProfile profile) {
    // A null protocol or profile means no push.
    if (protocolType == null || profile == null) {
      return false;
    }
    if (protocolType == ProtocolType.A5) {
      return true;
    }
    if (protocolType == ProtocolType.WECHAT_PEDOMETER || protocolType == ProtocolType.WECHAT_CALL_PEDOMETER) {
      // For the WeChat protocols, call and ANCS pushes also need the call service type; for
      // example, PUSH_CALL_MESSAGE with serviceType ALL returns false.
      if (profile == PacketProfile.PUSH_CALL_MESSAGE || profile == PacketProfile.PUSH_ANCS_MESSAGE) {
        return serviceType == GattServiceType.CALL_SERVICE;
      }
      return profile == PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER || profile == PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
    }
    return false;
  }

  /** 升级不由应用发起，没有在升级的文件 */
  public boolean isUpgrading(File file) {
    return false;
  }
}
