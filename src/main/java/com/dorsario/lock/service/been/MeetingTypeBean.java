/*
 * Gson model of a meeting type with an int Type and a String Name; the capitalised fields are read
 * through getType and getName.
 */
package com.dorsario.lock.service.been;

import com.google.gson.annotations.SerializedName;

/**
 * 会议类型：名称与类型值（预约会议时选择，类型值随 addMeeting 的 MeetingType 发出）
 */
public class MeetingTypeBean {

    @SerializedName("Type")
    private int Type;
    @SerializedName("Name")
    private String Name;

    public int getType() {
        return Type;
    }

    public String getName() {
        return Name;
    }
}
