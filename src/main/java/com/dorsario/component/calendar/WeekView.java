/*
 * Horizontal strip of seven TextViews for the Sunday-to-Saturday week holding one stored day;
 * render rebuilds every cell from that Calendar and marks the stored day. Tapping a cell stores
 * that day through setCurrentDay, which re-renders, and then reports year, 1-based month and day
 * to the listener.
 */
package com.dorsario.component.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 一周的日历条：显示当前日子所在的一周（周日到周六），当前日子高亮，点某天即选中它并回调（月 1 起）
 */
public class WeekView extends LinearLayout {

    public interface OnDateClickListener {
        void onDateClick(int year, int month, int day);
    }

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = 0xFF3073F8;

    /**
     * The selected day; starts as now and keeps its time of day, since only year, month and day
     * are ever set.
     */
    private final Calendar current = Calendar.getInstance();
    private OnDateClickListener onDateClickListener;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Drawn at once, so before any setCurrentDay the strip shows the current week.
        render();
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.onDateClickListener = listener;
    }

    /**
     * 显示这一天所在的一周（月 1 起）
     */
    public void setCurrentDay(int year, int month, int day) {
        // Turns the 1-based month into Calendar's 0-based one; the default lenient Calendar rolls
        // out-of-range values, so day 0 means the last day of the previous month.
        current.set(year, month - 1, day);
        render();
    }

    private void render() {
        removeAllViews();
        // Works on a clone so stepping through the week leaves current untouched.
        Calendar day = (Calendar) current.clone();
        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7; for a Wednesday (4) this adds -3 and lands
        // on that week's Sunday, whatever the locale's first day of week.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < 7; i++) {
            final int y = day.get(Calendar.YEAR);
            final int m = day.get(Calendar.MONTH) + 1;
            final int d = day.get(Calendar.DAY_OF_MONTH);
            // Year and day of year must both match, so the same date in another year is not
            // marked.
            boolean selected = day.get(Calendar.YEAR) == current.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == current.get(Calendar.DAY_OF_YEAR);
            TextView cell = new TextView(getContext());
            // Index i matches the weekday because the loop starts on Sunday.
            cell.setText(WEEK_DAYS[i] + "\n" + d);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            cell.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
            cell.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
            if (selected) {
                cell.setBackgroundColor(SELECTED_COLOR);
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-renders, replacing this cell too, before the listener hears of the
                    // change.
                    setCurrentDay(y, m, d);
                    if (onDateClickListener != null) {
                        onDateClickListener.onDateClick(y, m, d);
                    }
                }
            });
            // Zero width with weight 1 gives each cell an equal share of the row.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // add rolls month and year, so a week that spans two months or years still counts up
            // correctly.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
