/*
 * Carries only the refresh flag; each subscriber decides from it whether to reload.
 */
package com.dorsario.lock.bracelet.event;

/**
 * 手环记录已存入本地库；refresh 为 true 时正在看当天的页面重新加载
 */
public class DataSavedEvent {

    public boolean refresh;

    public DataSavedEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
