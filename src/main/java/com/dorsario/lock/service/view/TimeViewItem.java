/*
 * Shows half a day of a meeting room as twelve hour cells, each split into two half-hour bars
 * coloured by state. The constructor builds the cells and one TimeSlotState per hour.
 * setTimeStates stores the bookings and their date, and resetForDate works out the state of each
 * half for a date from those bookings and the current clock. getAvailableTimesList reads the free
 * halves and setSelectedTime marks a range as selected; both depend on the date set by the last
 * reset.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.lock.service.been.MeetingRoomBean;
import com.dorsario.lock.service.been.TimeSlotState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 会议室半天的时间条：每小时一格，每格分前后两个半小时。上午 00:00-12:00，下午（timeAfternoon）
 * 12:00-24:00。半小时的状态：空闲、已被预约、已过去、本次选中。
 */
public class TimeViewItem extends LinearLayout {

    public static final int STATE_FREE = 1;
    public static final int STATE_BOOKED = 2;
    public static final int STATE_PAST = 3;
    public static final int STATE_SELECTED = 4;

    /**
     * Offset in milliseconds from the start of an hour to its second half.
     */
    private static final long HALF_HOUR = 30 * 60 * 1000L;

    private final int firstHour;
    private final List<TimeSlotState> slots = new ArrayList<>();
    /**
     * Holds the two bar views of each hour in the same order as slots, so redraw can pair them by
     * index.
     */
    private final List<View[]> halfViews = new ArrayList<>();
    private List<MeetingRoomBean.MeetingTimeListBean> booked = new ArrayList<>();
    private String bookedDate;
    private String date;

    public TimeViewItem(Context context) {
        this(context, null);
    }

    public TimeViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeViewItem);
        // timeAfternoon moves the twelve hours from 0–11 to 12–23.
        firstHour = a.getBoolean(R.styleable.TimeViewItem_timeAfternoon, false) ? 12 : 0;
        a.recycle();

        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int hour = firstHour; hour < firstHour + 12; hour++) {
            TimeSlotState state = new TimeSlotState();
            // The hour key is always HH:00; the half-hour start is derived from it when needed.
            state.setTime(String.format(Locale.US, "%02d:00", hour));
            slots.add(state);

            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            TextView label = new TextView(context);
            label.setText(String.valueOf(hour));
            label.setTextSize(10);
            label.setGravity(Gravity.CENTER);
            cell.addView(label);
            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(HORIZONTAL);
            View first = new View(context);
            View last = new View(context);
            LayoutParams half = new LayoutParams(0, barHeight, 1);
            half.setMargins(1, 0, 1, 0);
            bar.addView(first, half);
            bar.addView(last, new LayoutParams(half));
            cell.addView(bar);
            halfViews.add(new View[]{first, last});
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Draws the initial states before any date is known; states other than booked, past or
        // selected use the default colour.
        redraw();
    }

    /**
     * 显示某天（yyyy-MM-dd）已被预约的时段（起止为秒级时间戳）
     */
    public void setTimeStates(List<MeetingRoomBean.MeetingTimeListBean> bookedTimes, String meetingDate) {
        booked = bookedTimes == null ? new ArrayList<MeetingRoomBean.MeetingTimeListBean>() : bookedTimes;
        bookedDate = meetingDate;
        // Bookings count only while this date equals the date given to resetForDate.
        resetForDate(meetingDate);
    }

    /**
     * 按日期重算各半小时的状态并清掉选中：已过去的、当天已被预约的不可选
     */
    public void resetForDate(String meetingDate) {
        // The previous selection is dropped because every half is worked out again from the
        // bookings and the clock.
        date = meetingDate;
        long now = System.currentTimeMillis();
        for (TimeSlotState slot : slots) {
            long start = slotMillis(slot.getTime());
            slot.setFirstHalfBooked(isBooked(start));
            slot.setLastHalfBooked(isBooked(start + HALF_HOUR));
            // Booked takes priority over past: a booked half that lies in the past still shows as
            // booked.
            slot.setFirstHalfHourState(stateOf(start, slot.isFirstHalfBooked(), now));
            slot.setLastHalfHourState(stateOf(start + HALF_HOUR, slot.isLastHalfBooked(), now));
        }
        redraw();
    }

    /**
     * 可选的半小时起点，按时间先后，如 "09:00"、"09:30"
     */
    public List<String> getAvailableTimesList() {
        List<String> times = new ArrayList<>();
        for (TimeSlotState slot : slots) {
            if (slot.getFirstHalfHourState() == STATE_FREE) {
                times.add(slot.getTime());
            }
            if (slot.getLastHalfHourState() == STATE_FREE) {
                // The first three characters keep "HH:", so "09:00" gives "09:30".
                times.add(slot.getTime().substring(0, 3) + "30");
            }
        }
        return times;
    }

    /**
     * 把起点 start 到最后一个半小时的起点 lastStart（都是 HH:mm）之间的空闲时段标为选中
     */
    public void setSelectedTime(String start, String lastStart) {
        // Resetting first clears any earlier selection, so only the new range ends up selected.
        resetForDate(date);
        long from = slotMillis(start);
        long to = slotMillis(lastStart);
        for (TimeSlotState slot : slots) {
            long first = slotMillis(slot.getTime());
            // Both bounds are inclusive and only free halves change. For start 09:30 and lastStart
            // 10:30, the halves at 09:30, 10:00 and 10:30 are selected and 09:00 is not.
            if (first >= from && first <= to && slot.getFirstHalfHourState() == STATE_FREE) {
                slot.setFirstHalfHourState(STATE_SELECTED);
            }
            if (first + HALF_HOUR >= from && first + HALF_HOUR <= to && slot.getLastHalfHourState() == STATE_FREE) {
                slot.setLastHalfHourState(STATE_SELECTED);
            }
        }
        redraw();
    }

    private int stateOf(long start, boolean isBooked, long now) {
        if (isBooked) {
            return STATE_BOOKED;
        }
        return start < now ? STATE_PAST : STATE_FREE;
    }

    private boolean isBooked(long start) {
        // The bookings belong to bookedDate; for any other date nothing counts as booked.
        if (bookedDate == null || !bookedDate.equals(date)) {
            return false;
        }
        for (MeetingRoomBean.MeetingTimeListBean time : booked) {
            long from = parseTime(time.getStartTime());
            long to = parseTime(time.getEndTime());
            // A booking covers the halves from its start up to but not including its end: 09:00 to
            // 10:00 marks 09:00 and 09:30, but not 10:00.
            if (start >= from && start < to) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the current date with an HH:mm time. A result that can't be parsed, including when no
     * date is set yet, gives -1, which lies before now and so reads as past.
     */
    private long slotMillis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date + " " + time).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 服务器给的时段时间：秒级时间戳，或 "yyyy-MM-dd HH:mm"
     */
    private static long parseTime(String value) {
        try {
            // A numeric value is taken as seconds and scaled to milliseconds; anything else falls
            // through to the date format.
            return Long.parseLong(value) * 1000;
        } catch (Exception e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(value).getTime();
            } catch (Exception ignored) {
                // An unparsable value gives -1; a booking whose end can't be parsed covers no
                // half.
                return -1;
            }
        }
    }

    private void redraw() {
        for (int i = 0; i < slots.size(); i++) {
            halfViews.get(i)[0].setBackgroundColor(colorOf(slots.get(i).getFirstHalfHourState()));
            halfViews.get(i)[1].setBackgroundColor(colorOf(slots.get(i).getLastHalfHourState()));
        }
    }

    /**
     * Any value other than booked, past or selected, including STATE_FREE, gets the default
     * colour.
     */
    private static int colorOf(int state) {
        switch (state) {
            case STATE_BOOKED:
                return Color.parseColor("#FF9800");
            case STATE_PAST:
                return Color.parseColor("#CCCCCC");
            case STATE_SELECTED:
                return Color.parseColor("#3073F8");
            default:
                return Color.parseColor("#E3ECFD");
        }
    }
}
