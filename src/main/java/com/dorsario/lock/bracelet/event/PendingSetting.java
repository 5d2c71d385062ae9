/*
 * Value object that is queued and then posted over EventBus; the one-argument constructor leaves
 * mode null, so only entries built with the two-argument form carry a detection mode.
 */
package com.dorsario.lock.bracelet.event;

import com.calrovia.ble.bean.constant.HeartRateDetectionMode;

/**
 * 一项待推送给手环的设置（BE_HEAT_SET、BE_PAGE_SET、BE_AUTO_SET、BE_MSG_SET，及页面发的 BE_HEAT_SET_ADD）；
 * 排在 BraceletSettingsManager.pendingSettings 里，用 EventBus 发出后由手环页逐项推送。
 */
public class PendingSetting {

    /** 设置项名 */
    public String tag;

    /** 心率检测开关（只有心率设置用） */
    public HeartRateDetectionMode mode;

    public PendingSetting(String tag) {
        this.tag = tag;
    }

    public PendingSetting(String tag, HeartRateDetectionMode mode) {
        this.tag = tag;
        this.mode = mode;
    }
}
