/*
 * Renders a scrolling list with one block per month: a title, a Sunday-first weekday header and a
 * seven-column day grid. Nothing shows until setCalendarRange is called, because the adapter
 * reports no rows until the start month is known. Days inside the start/end bounds get a click
 * handler that reports a DayTimeEntity to the listener. Each setter makes the adapter rebuild the
 * visible blocks.
 */
package com.dorsario.component.calendar.monthView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 按月排列的日历：从开始月到结束月每月一块，范围内的日子可点，点中回调 OnItemClickListener；
 * 选中的那天高亮
 */
public class CalendarSelectView extends ListView {

    public interface OnItemClickListener {
        void onItemClick(DayTimeEntity dayTimeEntity);
    }

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = 0xFF3073F8;

    private Calendar startCalendar;
    private Calendar endCalendar;
    private DayTimeEntity startDay;
    /**
     * Milliseconds of the highlighted day; the default 0 means no selection, because getView only
     * highlights when this is above 0.
     */
    private long selectedDate;
    private OnItemClickListener onItemClickListener;
    private final MonthAdapter adapter = new MonthAdapter();

    public CalendarSelectView(Context context) {
        this(context, null);
    }

    public CalendarSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setAdapter(adapter);
    }

    /**
     * 选中的日子（该天任一时刻的毫秒数）
     */
    public void setSelectedDate(long millis) {
        selectedDate = millis;
        adapter.notifyDataSetChanged();
    }

    /**
     * 可选的范围：start、end 之间的日子可点；startDay、endDay 给出首末月份（月 0 起）
     */
    public void setCalendarRange(Calendar start, Calendar end, DayTimeEntity startDay, DayTimeEntity endDay) {
        this.startCalendar = start;
        this.endCalendar = end;
        this.startDay = startDay;
        // Counts the months inclusively. For example, start month 10 and end month 1 of the next
        // year give 1*12 + 1 - 10 + 1 = 4 blocks; an end before the start gives a count that
        // getCount clamps to 0.
        adapter.monthCount = (endDay.year - startDay.year) * 12 + endDay.month - startDay.month + 1;
        adapter.notifyDataSetChanged();
        // Scrolls to the end month, using 0 when there are no months.
        setSelection(Math.max(0, adapter.monthCount - 1));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A day counts as inside when it is neither before start nor after end, or when it falls on
     * the same calendar day as either bound, so a bound that carries a time of day still admits
     * its own date. A null bound leaves that side open.
     */
    private boolean inRange(Calendar day) {
        return (startCalendar == null || !day.before(startCalendar) || sameDay(day, startCalendar))
                && (endCalendar == null || !day.after(endCalendar) || sameDay(day, endCalendar));
    }

    private class MonthAdapter extends BaseAdapter {
        int monthCount;

        @Override
        public int getCount() {
            // Stays 0 until setCalendarRange supplies startDay, which also keeps getView from
            // reading a null startDay.
            return startDay == null ? 0 : Math.max(0, monthCount);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            Calendar month = Calendar.getInstance();
            // Clearing first drops the current time, so the month and every day cloned from it sit
            // at midnight and compare by date.
            month.clear();
            month.set(startDay.year, startDay.month, 1);
            month.add(Calendar.MONTH, position);

            LinearLayout block = new LinearLayout(context);
            block.setOrientation(LinearLayout.VERTICAL);
            block.setPadding(0, dp(8), 0, dp(8));
            TextView title = cell(context, month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
            title.setTypeface(null, android.graphics.Typeface.BOLD);
            block.addView(title);
            LinearLayout header = row(context);
            for (String w : WEEK_DAYS) {
                TextView t = cell(context, w);
                t.setTextColor(Color.GRAY);
                header.addView(t, weight());
            }
            block.addView(header);

            Calendar selected = Calendar.getInstance();
            selected.setTimeInMillis(selectedDate);
            // Number of blank cells before day 1: Calendar.SUNDAY is 1, so a Sunday start gives 0
            // and a Wednesday start gives 3, matching the Sunday-first header.
            int firstWeekDay = month.get(Calendar.DAY_OF_WEEK) - 1;
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            LinearLayout row = null;
            // Lays out the blank cells and then the day cells, opening a new row every 7; a 31-day
            // month starting on Wednesday runs 34 cells over 5 rows, and the last row holds 6.
            for (int i = 0; i < firstWeekDay + days; i++) {
                if (i % 7 == 0) {
                    row = row(context);
                    block.addView(row);
                }
                if (i < firstWeekDay) {
                    row.addView(cell(context, ""), weight());
                    continue;
                }
                final int dayOfMonth = i - firstWeekDay + 1;
                // Grid index including the leading blanks, so day 1 of that Wednesday month
                // reports dayPosition 3.
                final int dayPosition = i;
                Calendar day = (Calendar) month.clone();
                day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                final int year = day.get(Calendar.YEAR);
                final int monthIndex = day.get(Calendar.MONTH);
                TextView t = cell(context, String.valueOf(dayOfMonth));
                // Days outside the range are greyed and get no click listener, so they never reach
                // OnItemClickListener.
                if (!inRange(day)) {
                    t.setTextColor(Color.LTGRAY);
                } else {
                    if (selectedDate > 0 && sameDay(day, selected)) {
                        t.setBackgroundColor(SELECTED_COLOR);
                        t.setTextColor(Color.WHITE);
                    }
                    t.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(new DayTimeEntity(year, monthIndex, dayOfMonth,
                                        position, dayPosition));
                            }
                        }
                    });
                }
                row.addView(t, weight());
            }
            // Pads the last row to 7 equal-weight cells so its days stay under the right weekday
            // columns; that takes one blank in the example above.
            while (row != null && row.getChildCount() < 7) {
                row.addView(cell(context, ""), weight());
            }
            return block;
        }

        private LinearLayout row(Context context) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            return row;
        }

        private TextView cell(Context context, String text) {
            TextView t = new TextView(context);
            t.setText(text);
            t.setGravity(Gravity.CENTER);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            t.setTextColor(Color.DKGRAY);
            t.setPadding(0, dp(8), 0, dp(8));
            return t;
        }

        private LinearLayout.LayoutParams weight() {
            // Zero width with weight 1 makes the seven cells of a row share its width equally.
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        }
    }

    private int dp(int dp) {
        // Converts dp to rounded pixels, e.g. 8 dp at density 1.5 gives 12 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
