/*
 * Month helpers that use java.util.Calendar's 0-based month numbering (0 = January).
 */
package com.dorsario.lock.community.attcard.calendar;

import java.util.Calendar;

public class CalendarUtils {
    public static int getDaysInMonth(int year,int month){
        int days;
        // The +1 turns the 0-based month into 1..12. For example, month 1 is February. Any value
        // outside 0..11 falls to the default and returns -1.
        switch (month+1) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                // Gregorian leap rule: year 2024 gives 29 days, 1900 gives 28 because it divides
                // by 100, and 2000 gives 29 because it divides by 400.
                days = (year%4==0)&&(year%100!=0)||(year%400==0)?29:28;
                break;
            default:
                days = -1;
        }
        return days;
    }

    /**这个月1号是星期几 1是周日*/
    public static int getFirstWeekday(int year,int month){
        // set keeps the current time of day, which does not change the weekday. A lenient Calendar
        // rolls an out-of-range month over, so month 12 is read as January of the next year.
        Calendar car= Calendar.getInstance();
        car.set(year,month,1);
        return car.get(Calendar.DAY_OF_WEEK);
    }
}
