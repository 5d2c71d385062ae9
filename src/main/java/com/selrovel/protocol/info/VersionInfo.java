/*
 * Returns fixed version, channel and build tag strings through static getters.
 */
package com.selrovel.protocol.info;

public class VersionInfo {
    public static String getVersion() {
        return "2.5.5";
    }

    public static String getChannel() {
        return "";
    }

    public static String getBuildTag() {
        return "";
    }
}
