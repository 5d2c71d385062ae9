/*
 * Holds one route lookup's answer: a sticky address, the ip and fast ip lists, and an expiry that
 * RouterManager compares with System.currentTimeMillis as an absolute time.
 */
package com.selrovel.protocol.route;

import java.util.List;

public class RouteLookupResult {
    private List<String> ipList;
    private List<String> fastIpList;
    private long expireAt;
    private String stickyIp;

    /**
     * Lists are stored as given, and any argument may be null.
     */
    public RouteLookupResult(String stickyIp, List<String> ipList, List<String> fastIpList, long expireAt) {
        this.stickyIp = stickyIp;
        this.ipList = ipList;
        this.fastIpList = fastIpList;
        this.expireAt = expireAt;
    }

    public List<String> getIpList() {
        return this.ipList;
    }

    public List<String> getFastIpList() {
        return this.fastIpList;
    }

    public long getExpireAt() {
        return this.expireAt;
    }

    public String getStickyIp() {
        return this.stickyIp;
    }
}
