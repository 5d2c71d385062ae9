/*
 * Gson-mapped scheduling entry holding six strings: ExecRecodeId, sign-in time, sign-out time,
 * status, complaint id and complaint status. Instances arrive inside AttendanceBean and are
 * parcelable for passing between components.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SchedulingBean implements Parcelable {


    @SerializedName("ExecRecodeId")
    public String execRecodeId;
    @SerializedName("SignTime")
    public String signTime;
    @SerializedName("SignOutTime")
    public String	signOutTime;
    /**
     * Status is a String here, unlike the int status in ScheduleBean.
     */
    @SerializedName("Status")
    public String status;
    @SerializedName("ComplainId")
    public String complainId;
    @SerializedName("ComplainStatus")
    public String complainStatus;

    /**
     * There are six readString calls in exactly the order of the six writeString calls below.
     * Since every field is a String, a reordering would not throw; it would silently move values
     * into the wrong fields.
     */
    protected SchedulingBean(Parcel in) {
        execRecodeId = in.readString();
        signTime = in.readString();
        signOutTime = in.readString();
        status = in.readString();
        complainId = in.readString();
        complainStatus = in.readString();
    }

    public static final Creator<SchedulingBean> CREATOR = new Creator<SchedulingBean>() {
        @Override
        public SchedulingBean createFromParcel(Parcel in) {
            return new SchedulingBean(in);
        }

        @Override
        public SchedulingBean[] newArray(int size) {
            return new SchedulingBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(execRecodeId);
        dest.writeString(signTime);
        dest.writeString(signOutTime);
        dest.writeString(status);
        dest.writeString(complainId);
        dest.writeString(complainStatus);
    }
}
