package com.dorsario.lock.pass.domain;

/**
 * open_log 表的一行：在某把锁（mac）开门时记下的位置。
 */
public class SearchOpenLogBean {
    public String mac;
    /**
     * 钥匙id
     */
    public String name;
    public double lat;
    public double lon;
    public double altitude;
    /**
     * 记录时间（毫秒）
     */
    public long time;
}
