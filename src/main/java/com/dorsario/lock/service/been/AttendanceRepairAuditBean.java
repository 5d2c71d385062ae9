/*
 * Gson model of an audit response holding the ApplyId and AuditStatus values as strings, with
 * getters only.
 */
package com.dorsario.lock.service.been;

import com.google.gson.annotations.SerializedName;

/**
 * 审批补卡申请的结果：申请编号与审批后的状态
 */
public class AttendanceRepairAuditBean {

    @SerializedName("ApplyId")
    private String applyId;
    @SerializedName("AuditStatus")
    private String auditStatus;

    public String getApplyId() {
        return applyId;
    }

    public String getAuditStatus() {
        return auditStatus;
    }
}
