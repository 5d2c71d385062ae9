/*
 * Describes one time row split into two halves. Each half has a booked flag, starting false, and
 * an int state, starting 1. The setters keep the flags and the states independent; none updates
 * another.
 */
package com.dorsario.lock.service.been;

public class TimeSlotState {

    /**
     * 时间标题
     */
    private String time;
    private boolean firstHalfBooked=false;
    private boolean lastHalfBooked=false;

    private int firstHalfHourState=1;

    private int lastHalfHourState=1;


    public String getTime () {
        return time;
    }

    public void setTime ( String time ) {
        this.time = time;
    }

    public boolean isFirstHalfBooked () {
        return firstHalfBooked;
    }

    public void setFirstHalfBooked ( boolean firstHalfBooked ) {
        this.firstHalfBooked = firstHalfBooked;
    }

    public int getFirstHalfHourState () {
        return firstHalfHourState;
    }

    public void setFirstHalfHourState ( int firstHalfHourState ) {
        this.firstHalfHourState = firstHalfHourState;
    }

    public int getLastHalfHourState () {
        return lastHalfHourState;
    }

    public void setLastHalfHourState ( int lastHalfHourState ) {
        this.lastHalfHourState = lastHalfHourState;
    }

    public boolean isLastHalfBooked () {
        return lastHalfBooked;
    }

    public void setLastHalfBooked ( boolean lastHalfBooked ) {
        this.lastHalfBooked = lastHalfBooked;
    }
}
