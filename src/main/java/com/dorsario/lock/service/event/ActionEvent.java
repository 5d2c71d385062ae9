/*
 * Immutable event carrying one action string for subscribers to match.
 */
package com.dorsario.lock.service.event;

/**
 * 会议页面之间的动作通知，action 如 "approval"（审批完成）、"book_meeting_success"（预约成功）
 */
public class ActionEvent {

    public final String action;

    public ActionEvent(String action) {
        this.action = action;
    }
}
