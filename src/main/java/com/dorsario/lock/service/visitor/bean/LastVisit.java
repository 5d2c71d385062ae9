/*
 * Holds the start and end time of a visit as strings, reached only through its getters and
 * setters.
 */
package com.dorsario.lock.service.visitor.bean;

/**
 * 最后访问
 */

public class LastVisit {
    //开始时间
    private String StartTime;
    //结束时间
    private String EndTime;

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

}
