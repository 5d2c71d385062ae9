/*
 * Builds full 128-bit UUIDs from 16-bit short forms and keeps them as shared constants, so each
 * UUID object is created once at class load.
 */
package com.calrovia.ble.core;

import java.util.UUID;

/**
 * GATT 的服务与特征。设备没有给出的 UUID 在这里定一次（A5 服务 FCC0，写 FCC1，数据指示 FCC2，登录指示 FCC3，
 * 电量 FCC8；推送服务 FCD0/FCD1；微信 FEE7/FEC7；心率 2A37），手环与 SDK 两边都用它。
 */
public final class PacketUuids {
  private PacketUuids() {
  }

  /**
   * Inserts the short form into the Bluetooth base UUID: "FCC0" becomes
   * 0000fcc0-0000-1000-8000-00805f9b34fb. The input is expected to be four hex digits.
   */
  public static UUID fromShort(String shortUuid) {
    return UUID.fromString("0000" + shortUuid.toLowerCase() + "-0000-1000-8000-00805f9b34fb");
  }

  public static final UUID A5_SERVICE = fromShort("FCC0");
  public static final UUID A5_CHARACTERISTIC = fromShort("FCC1");
  /**
   * These are the same objects as A5_SERVICE and A5_CHARACTERISTIC, so the names are
   * interchangeable.
   */
  public static final UUID SERVICE_UUID = A5_SERVICE;
  public static final UUID WRITE_UUID = A5_CHARACTERISTIC;
  public static final UUID RESPONSE_UUID = fromShort("FCC2");
  public static final UUID LOGIN_REQUEST_UUID = fromShort("FCC3");
  public static final UUID CONTROL_UUID = fromShort("FCC4");
  public static final UUID VOLTAGE_UUID = fromShort("FCC8");
  public static final UUID PUSH_SERVICE = fromShort("FCD0");
  public static final UUID PUSH_CHARACTERISTIC = fromShort("FCD1");
  public static final UUID WECHAT_SERVICE = fromShort("FEE7");
  public static final UUID WECHAT_CHARACTERISTIC = fromShort("FEC7");
  public static final UUID HEART_RATE_CHARACTERISTIC = fromShort("2A37");
  /** 打开指示 / 通知的描述符 */
  public static final UUID CLIENT_CONFIG = fromShort("2902");
}
