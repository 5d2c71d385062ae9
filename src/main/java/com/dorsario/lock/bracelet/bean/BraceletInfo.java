/*
 * Holds the bracelet's latest readings as a plain object that BraceletPrefs turns into JSON and
 * reads back; each reading is a string that starts as "0", so a new object reads as zero until
 * something is set.
 */
package com.dorsario.lock.bracelet.bean;

/**
 * 本地保存的手环最新数值（电量百分比、心率、步数，reserved1 为运动时长、reserved2 为运动步数），都以字符串存
 */
public class BraceletInfo {

    /**
     * MAC of the bracelet the readings came from; it stays null until saveSportData is given a
     * device.
     */
    private String macAddress;
    private String batteryPercent = "0";
    private String heartRate = "0";
    /**
     * saveSportData stores the sum of walking and running steps here, not walking steps alone.
     */
    private String walkSteps = "0";
    private String reserved1 = "0";
    private String reserved2 = "0";

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getBatteryPercent() {
        return batteryPercent;
    }

    public void setBatteryPercent(String batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getWalkSteps() {
        return walkSteps;
    }

    public void setWalkSteps(String walkSteps) {
        this.walkSteps = walkSteps;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }
}
