/*
 * Holds application configuration as a lazily created singleton whose appId is exposed read-only.
 */
package com.symetor.ccbnetpay.platform;

/**
 * app  配置信息
 */
public class AppConfig {

    /**
     * app id
     */
    private String appId;

    public String getAppId() {
        return appId;
    }

    private AppConfig() {

    }

    public final static AppConfig getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that creation happen once without explicit locking.
     */
    private static class SingletonHolder {
        private static final AppConfig instance = new AppConfig();
    }
}
