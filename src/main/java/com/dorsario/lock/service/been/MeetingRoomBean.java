/*
 * Represents one meeting room, read by Gson and passed between Android components through Parcel,
 * with nested time slots (MeetingTimeListBean) and support entries (SupportListBean). Apart from
 * MeetingTimeList, the room's own fields have no @SerializedName, so Gson matches JSON keys to the
 * Java field names exactly, such as "Id" or "SpaceId". The Parcel carries ten scalar fields and
 * the time-slot list. Managers, Manager and SupportList are not written, so a copy built from a
 * Parcel has Managers null and the other two lists empty.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MeetingRoomBean implements Parcelable {

    private String Id;
    private String SpaceId;
    private int Type;
    private String Name;
    private String Number;
    private String FlowId;
    private String UpdateTime;
    private String CreateTime;
    private String TypeName;
    private String FlowName;

    private String Managers;
    @SerializedName("MeetingTimeList")
    private List<MeetingTimeListBean> MeetingTimeList = new ArrayList<>();

    /**
     * Typed as Object, so Gson fills it with its generic values (maps for JSON objects, lists,
     * strings, doubles for numbers) rather than any bean type.
     */
    private List<Object> Manager = new ArrayList<>();

    private List<SupportListBean> SupportList = new ArrayList<>();

    public MeetingRoomBean() {
    }

    /**
     * Field initializers run before this body, so Manager and SupportList start as new empty lists
     * here, and nothing read from the Parcel replaces them. Reads follow writeToParcel's order,
     * with Type as an int on both sides.
     */
    protected MeetingRoomBean(Parcel in) {
        Id = in.readString();
        SpaceId = in.readString();
        Type = in.readInt();
        Name = in.readString();
        Number = in.readString();
        FlowId = in.readString();
        UpdateTime = in.readString();
        CreateTime = in.readString();
        TypeName = in.readString();
        FlowName = in.readString();
        // Replaces the initial empty list; a null list written by writeTypedList comes back null,
        // not empty.
        MeetingTimeList = in.createTypedArrayList(MeetingTimeListBean.CREATOR);
    }

    public final static Creator<MeetingRoomBean> CREATOR = new Creator<MeetingRoomBean>() {
        @Override
        public MeetingRoomBean createFromParcel(Parcel in) {
            return new MeetingRoomBean(in);
        }

        @Override
        public MeetingRoomBean[] newArray(int size) {
            return new MeetingRoomBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(SpaceId);
        // Written with writeInt to match readInt in the Parcel constructor; the two calls must
        // stay the same type and position.
        dest.writeInt(Type);
        dest.writeString(Name);
        dest.writeString(Number);
        dest.writeString(FlowId);
        dest.writeString(UpdateTime);
        dest.writeString(CreateTime);
        dest.writeString(TypeName);
        dest.writeString(FlowName);
        // Written last, after FlowName, matching the final read in the constructor; elements go
        // out without class names and are rebuilt through MeetingTimeListBean.CREATOR.
        dest.writeTypedList(MeetingTimeList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getSpaceId() {
        return SpaceId;
    }

    public void setSpaceId(String SpaceId) {
        this.SpaceId = SpaceId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String Number) {
        this.Number = Number;
    }

    public String getFlowId() {
        return FlowId;
    }

    public void setFlowId(String FlowId) {
        this.FlowId = FlowId;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public String getFlowName() {
        return FlowName;
    }

    public void setFlowName(String FlowName) {
        this.FlowName = FlowName;
    }

    public List<MeetingTimeListBean> getMeetingTimeList() {
        return MeetingTimeList;
    }

    public void setMeetingTimeList(List<MeetingTimeListBean> MeetingTimeList) {
        this.MeetingTimeList = MeetingTimeList;
    }

    public List<Object> getManager() {
        return Manager;
    }

    public void setManager(List<Object> Manager) {
        this.Manager = Manager;
    }

    public List<SupportListBean> getSupportList() {
        return SupportList;
    }

    public void setSupportList(List<SupportListBean> SupportList) {
        this.SupportList = SupportList;
    }

    public String getManagers() {
        return Managers;
    }

    public void setManagers(String managers) {
        Managers = managers;
    }

    /**
     * One start/end pair of strings, parsed from the StartTime and EndTime keys and parceled as
     * two strings in that order.
     */
    public static class MeetingTimeListBean implements Parcelable {
        public final static Creator<MeetingTimeListBean> CREATOR = new Creator<MeetingTimeListBean>() {
            @Override
            public MeetingTimeListBean createFromParcel(Parcel in) {
                return new MeetingTimeListBean(in);
            }

            @Override
            public MeetingTimeListBean[] newArray(int size) {
                return new MeetingTimeListBean[size];
            }
        };

        @SerializedName("StartTime")
        private String StartTime;
        @SerializedName("EndTime")
        private String EndTime;

        public MeetingTimeListBean() {
        }

        /**
         * Builds a slot directly from the two strings without parsing or checking them, so either
         * may be null.
         */
        public MeetingTimeListBean(String start, String end) {
            this.StartTime = start;
            this.EndTime = end;
        }

        protected MeetingTimeListBean(Parcel in) {
            StartTime = in.readString();
            EndTime = in.readString();
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String StartTime) {
            this.StartTime = StartTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String EndTime) {
            this.EndTime = EndTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(StartTime);
            dest.writeString(EndTime);
        }

        /**
         * Delegates to Object.toString, so it prints the class name and hash code, not the times.
         */
        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * One entry of the room's SupportList, with id, meetingRoomId, type and name strings. Its only
     * constructor takes a Parcel, so Gson creates instances without running a constructor, and
     * absent keys stay null.
     */
    public static class SupportListBean implements Parcelable {

        @SerializedName("Id")
        private String id;
        @SerializedName("MeetingRoomId")
        private String meetingRoomId;
        /**
         * A String here, while the room's own Type is an int parceled with writeInt.
         */
        @SerializedName("Type")
        private String type;
        @SerializedName("SupportName")
        private String supportName;

        /**
         * Reads the four strings in the order writeToParcel writes them just below; both sides
         * must change together.
         */
        protected SupportListBean(Parcel in) {
            id = in.readString();
            meetingRoomId = in.readString();
            type = in.readString();
            supportName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(meetingRoomId);
            dest.writeString(type);
            dest.writeString(supportName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public final static Creator<SupportListBean> CREATOR = new Creator<SupportListBean>() {
            @Override
            public SupportListBean createFromParcel(Parcel in) {
                return new SupportListBean(in);
            }

            @Override
            public SupportListBean[] newArray(int size) {
                return new SupportListBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMeetingRoomId() {
            return meetingRoomId;
        }

        public void setMeetingRoomId(String meetingRoomId) {
            this.meetingRoomId = meetingRoomId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSupportName() {
            return supportName;
        }

        public void setSupportName(String supportName) {
            this.supportName = supportName;
        }
    }
}
