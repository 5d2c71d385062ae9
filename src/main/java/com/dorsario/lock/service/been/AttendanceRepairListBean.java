/*
 * Gson model whose only member is the nested DataListBean, one entry of a repair application list
 * with string fields read from the keys given in SerializedName. Refuse and Reason are separate
 * keys, so each arrives in its own field.
 */
package com.dorsario.lock.service.been;

import com.google.gson.annotations.SerializedName;

/**
 * 自己的补卡申请列表中的一项（DataListBean）：申请人、补卡时间（秒）与上下班、原因、审批状态和驳回理由
 */
public class AttendanceRepairListBean {

    /**
     * Has no setters; Gson fills the private fields by reflection.
     */
    public static class DataListBean {
        @SerializedName("ApplyId")
        private String applyId;
        @SerializedName("StaffName")
        private String staffName;
        @SerializedName("AuditStatus")
        private String auditStatus;
        @SerializedName("RepairTime")
        private String repairTime;
        @SerializedName("WorkType")
        private String workType;
        @SerializedName("Refuse")
        private String refuse;
        @SerializedName("Reason")
        private String reason;

        public String getApplyId() {
            return applyId;
        }

        public String getStaffName() {
            return staffName;
        }

        public String getAuditStatus() {
            return auditStatus;
        }

        public String getRepairTime() {
            return repairTime;
        }

        public String getWorkType() {
            return workType;
        }

        public String getRefuse() {
            return refuse;
        }

        public String getReason() {
            return reason;
        }
    }
}
