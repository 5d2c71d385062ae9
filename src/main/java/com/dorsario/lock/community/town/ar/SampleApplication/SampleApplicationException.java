/*
 * The error type passed along when AR initialisation fails, carrying only a message.
 */
package com.dorsario.lock.community.town.ar.SampleApplication;

/**
 * AR 初始化失败的原因（ArLifecycleControl.onInitArDone 收到它）
 */
public class SampleApplicationException extends Exception {

    public SampleApplicationException(String message) {
        super(message);
    }
}
