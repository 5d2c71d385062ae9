/*
 * Gson model for one repair application, mapping JSON keys to read-only string fields, with
 * AuditInfoBean nested for audit-flow nodes. Every value stays a string, so callers parse it
 * themselves: AttendanceApprovalDetailFragment treats RepairTime as seconds and compares WorkType
 * and AuditStatus against "0" and "1".
 */
package com.dorsario.lock.service.been;

import com.google.gson.annotations.SerializedName;

/**
 * 一条补卡申请的详情（GetAttendanceRepairInfo）：申请人、补卡时间与上下班、说明、审批状态
 */
public class AttendanceRepairInfoBean {

    @SerializedName("ApplyId")
    private String applyId;
    @SerializedName("StaffName")
    private String staffName;
    /**
     * Seconds held as text; Long.parseLong in the detail fragment fails on null or non-numeric
     * values.
     */
    @SerializedName("RepairTime")
    private String repairTime;
    /**
     * "1" is shown as on-duty in the detail fragment; any other value, null included, is shown as
     * off-duty.
     */
    @SerializedName("WorkType")
    private String workType;
    @SerializedName("Explain")
    private String explain;
    /**
     * The detail fragment reads "0" as pending, "1" as approved and anything else as rejected;
     * only "0" lets the approve/reject bar appear.
     */
    @SerializedName("AuditStatus")
    private String auditStatus;

    public String getApplyId() {
        return applyId;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getRepairTime() {
        return repairTime;
    }

    public String getWorkType() {
        return workType;
    }

    public String getExplain() {
        return explain;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    /**
     * 审批流程中的一个节点：审批人、职位、状态（0 未到、1 通过、2 驳回、3 待审）、处理时间（秒）与意见
     */
    public static class AuditInfoBean {
        @SerializedName("Status")
        private String status;
        @SerializedName("StaffName")
        private String staffName;
        @SerializedName("WorkPosition")
        private String workPosition;
        @SerializedName("UpdateTime")
        private String updateTime;
        @SerializedName("Reason")
        private String reason;
        @SerializedName("Avatar")
        private String avatar;

        public String getStatus() {
            return status;
        }

        public String getStaffName() {
            return staffName;
        }

        public String getWorkPosition() {
            return workPosition;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getReason() {
            return reason;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
