/*
 * Holds one HAND_LOG row. The constructor derives the text key from MAC, type and utc: mac m1,
 * type 2 and utc 1000 give m1_2_1000, and a null mac gives null_2_1000.
 */
package com.dorsario.lock.db.dao;

/**
 * 手环的一条记录（表 HAND_LOG）：设备 MAC、类型、数值、时间（utc）和是否已上传；
 * Id 由 MAC、类型和时间组成，同一时刻同一类型只记一条
 */
public class DBHandring {

    public String id;
    public String mac;
    public int type;
    public String nums;
    public long utc;
    public int isSend;

    public DBHandring() {
    }

    public DBHandring(String mac, int type, String nums, long utc, int isSend) {
        // Only this constructor computes id. setMac, setType and setUtc leave it unchanged, so
        // after those fields change the key no longer follows them.
        this.id = mac + "_" + type + "_" + utc;
        this.mac = mac;
        this.type = type;
        this.nums = nums;
        this.utc = utc;
        this.isSend = isSend;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getNums() { return nums; }
    public long getUtc() { return utc; }
    public void setUtc(long utc) { this.utc = utc; }
    public void setIsSend(int isSend) { this.isSend = isSend; }
}
