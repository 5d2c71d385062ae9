/*
 * Read-only record that Gson fills from the server's capitalised keys. Every field, Type and
 * CreateTime included, stays a string, so callers must convert values before comparing or
 * formatting them.
 */
package com.dorsario.lock.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 待办事项（VSMO/Event/DealEvent/GetDealEventList）：Type 1 会议审批，2 补卡审批；
 * ApplyEventId 是对应申请的编号，CreateTime 为秒
 */
public class Todo {

    @SerializedName("Id")
    private String Id;
    /**
     * Held as a string, so compare it with "1" or "2", not with numbers.
     */
    @SerializedName("Type")
    private String Type;
    @SerializedName("Content")
    private String Content;
    @SerializedName("ApplyEventId")
    private String ApplyEventId;
    @SerializedName("CreateTime")
    private String CreateTime;
    @SerializedName("ApplicantName")
    private String ApplicantName;

    public String getId() {
        return Id;
    }

    public String getType() {
        return Type;
    }

    public String getContent() {
        return Content;
    }

    public String getApplyEventId() {
        return ApplyEventId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getApplicantName() {
        return ApplicantName;
    }
}
