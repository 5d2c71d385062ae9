/*
 * Receives one voltage reading: raw bytes, flag, voltage and battery percent.
 */
package com.calrovia.ble;

/** 读电量的结果：失败时各值为 -1 */
public abstract class VoltageCallback {
    public abstract void onVoltage(byte[] source, int flag, float voltage, int batteryPercent);
}
