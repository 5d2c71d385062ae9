/*
 * Plain holder for one calendar day: year, zero-based month and day, plus the month block and grid
 * cell the day was tapped in.
 */
package com.dorsario.component.calendar.monthView;

/**
 * 日历里的一天：年、月（0 起，同 Calendar）、日，以及它在月份列表中的位置（月序号、该月中的格子序号，-1 为未定）
 */
public class DayTimeEntity {

    public int year;
    public int month;
    public int day;
    public int monthPosition;
    public int dayPosition;

    public DayTimeEntity(int year, int month, int day, int monthPosition, int dayPosition) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.monthPosition = monthPosition;
        this.dayPosition = dayPosition;
    }
}
