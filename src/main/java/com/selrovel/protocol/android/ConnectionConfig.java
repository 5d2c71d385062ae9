package com.selrovel.protocol.android;

/**
 * Settings the app gives the LWP client.
 */
public interface ConnectionConfig {

    /**
     * Resolver used for the route lookup host before system DNS; null for system DNS only.
     */
    HttpDns getHttpDns();

    interface HttpDns {
        /** an IP for host, or null/empty when it has none */
        String getIpByHost(String host);

        /** reports that ip did not answer for host in time */
        void requestTimeout(String host, String ip);
    }
}
