/*
 * Holds one row of a paged visitor list, as carried in VistorList's DataList: id, source type,
 * mark uuid, time window, status fields, visitor type, name, project name and photo.
 */
package com.dorsario.lock.service.visitor.bean;

/**
 * The fields are public, and every field except Photo and Status has a getter and setter pair.
 */
public class VistorItem {
    public String Id;
    public String SoureFromType;
    public String MarkUuid;
    /**
     * Start and end times are kept as strings. No parsing or range check is done here.
     */
    public String StartTime;
    public String EndTime;
    public String VisitStatus;
    public String VisitorType;
    public String Name;
    public String ProjectName;
    public String Photo;
    /**
     * A separate field beside VisitStatus. It has no accessor, and toString leaves it out.
     */
    public String Status;

    //setter getter
    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return this.Id;
    }


    public void setSoureFromType(String SoureFromType) {
        this.SoureFromType = SoureFromType;
    }

    public String getSoureFromType() {
        return this.SoureFromType;
    }


    public void setMarkUuid(String MarkUuid) {
        this.MarkUuid = MarkUuid;
    }

    public String getMarkUuid() {
        return this.MarkUuid;
    }


    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getStartTime() {
        return this.StartTime;
    }


    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getEndTime() {
        return this.EndTime;
    }

    public void setVisitStatus(String VisitStatus) {
        this.VisitStatus = VisitStatus;
    }

    public String getVisitStatus() {
        return this.VisitStatus;
    }

    public void setVisitorType(String VisitorType) {
        this.VisitorType = VisitorType;
    }

    public String getVisitorType() {
        return this.VisitorType;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return this.Name;
    }

    public void setProjectName(String ProjectName) {
        this.ProjectName = ProjectName;
    }

    public String getProjectName() {
        return this.ProjectName;
    }

    /**
     * Prints every field except Status. Photo is printed even though it has no accessor.
     */
    @Override
    public String toString() {
        return "VistorItem{" +
                "Id='" + Id + '\'' +
                ", SoureFromType='" + SoureFromType + '\'' +
                ", MarkUuid='" + MarkUuid + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", VisitStatus='" + VisitStatus + '\'' +
                ", VisitorType='" + VisitorType + '\'' +
                ", Name='" + Name + '\'' +
                ", ProjectName='" + ProjectName + '\'' +

                ", Photo='" + Photo + '\'' +
                '}';
    }
}
