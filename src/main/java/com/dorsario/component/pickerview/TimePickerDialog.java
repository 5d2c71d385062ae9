/*
 * Shows a bottom-anchored dialog that edits one Calendar through up to five NumberPicker wheels
 * and reports its time in epoch milliseconds on confirm. The constructor normalises the start
 * time, clamps it, builds the wheels that Type selects and fills them. After that, every wheel
 * change runs readWheels, which writes all wheel values back into the calendar, clamps it to the
 * bounds and rewrites each wheel's range and value. The calendar is the only state; the wheels
 * just mirror it. Bounds act only through clamping: month, day, hour and minute wheels always
 * offer their full range, and an out-of-range pick snaps back to the bound.
 */
package com.dorsario.component.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorsario.component.pickerview.data.Type;
import com.dorsario.component.pickerview.listener.OnDateSetListener;
import com.dorsario.component.pickerview.listener.OnTimeSetListener;
import com.dorsario.lock.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 底部弹出的滚轮时间选择器：按 Type 显示年月日、时分或全部，选中时间限制在最早/最晚之间，
 * 点确定把选中的时间（毫秒）交给监听
 */
public class TimePickerDialog extends Dialog {

    /**
     * Pads month, day, hour and minute to two digits, so 7 becomes "07"; Locale.US keeps the
     * digits ASCII whatever the device locale.
     */
    private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.US, "%02d", value);
        }
    };

    private final Builder builder;
    /**
     * Holds the selected time; after the constructor only readWheels and clamp change it.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Lower bound, 0 when unset; clamp then only lifts times before the epoch, and refreshWheels
     * ignores it for the year range.
     */
    private final long minMillis;
    private final long maxMillis;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    private TimePickerDialog(final Builder builder) {
        super(builder.context, R.style.ComponentDialog);
        this.builder = builder;
        setContentView(R.layout.component_time_picker_dialog);
        setCanceledOnTouchOutside(true);

        minMillis = builder.minMillis;
        // A max of 0 or less means no upper bound; Long.MAX_VALUE is the marker that refreshWheels
        // tests for.
        maxMillis = builder.maxMillis > 0 ? builder.maxMillis : Long.MAX_VALUE;
        long current = builder.currentMillis > 0 ? builder.currentMillis : System.currentTimeMillis();
        calendar.setTimeInMillis(current);
        // Zeroes seconds and milliseconds because no wheel shows them, so 10:15:42.318 starts as
        // 10:15:00.000.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Clamps before the wheels exist so their first values already lie within the bounds.
        clamp();

        ((TextView) findViewById(R.id.component_time_title)).setText(
                builder.type == Type.YEAR_MONTH_DAY ? R.string.component_pick_date : R.string.component_pick_time);

        LinearLayout wheels = (LinearLayout) findViewById(R.id.component_time_wheels);
        // HOURS_MINS leaves the three date wheels null and YEAR_MONTH_DAY leaves the two time
        // wheels null. readWheels and refreshWheels test only yearPicker and hourPicker, relying
        // on each group being created together. With HOURS_MINS the date stays at the clamped
        // start date.
        if (builder.type != Type.HOURS_MINS) {
            yearPicker = addWheel(wheels, R.string.component_year, false);
            monthPicker = addWheel(wheels, R.string.component_month, true);
            dayPicker = addWheel(wheels, R.string.component_day, true);
        }
        if (builder.type != Type.YEAR_MONTH_DAY) {
            hourPicker = addWheel(wheels, R.string.component_hour, true);
            minutePicker = addWheel(wheels, R.string.component_minute, true);
        }
        refreshWheels();

        findViewById(R.id.component_time_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.component_time_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When both listeners are set, both fire with the same value, the time listener
                // first.
                dismiss();
                long millis = getSelectedMillis();
                if (builder.onTimeSetListener != null) {
                    builder.onTimeSetListener.onTimeSet(TimePickerDialog.this, millis);
                }
                if (builder.onDateSetListener != null) {
                    builder.onDateSetListener.onDateSet(TimePickerDialog.this, millis);
                }
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the window to the bottom edge at full screen width.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * 当前选中的时间（毫秒）
     */
    public long getSelectedMillis() {
        return calendar.getTimeInMillis();
    }

    private NumberPicker addWheel(LinearLayout parent, int labelRes, boolean twoDigits) {
        NumberPicker picker = new NumberPicker(getContext());
        // Keeps the picker's inner text field from taking focus, so values change by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (twoDigits) {
            picker.setFormatter(TWO_DIGITS);
        }
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readWheels();
            }
        });
        // Width 0 with weight 1 makes the wheels share the row equally; labels take only their
        // text width.
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView label = new TextView(getContext());
        label.setText(labelRes);
        label.setPadding(4, 0, 8, 0);
        parent.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return picker;
    }

    /**
     * 滚轮转动后：按各列的值重算时间（日超出当月天数时取月末），限制在范围内，再刷新各列
     */
    private void readWheels() {
        if (yearPicker != null) {
            // Sets day 1 first so the lenient Calendar cannot roll over. From 31 March 2023,
            // picking month 2 would otherwise normalise to 3 March; here it becomes 1 February,
            // then the day is capped at 28, giving 28 February.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, yearPicker.getValue());
            // The wheel shows months 1 to 12, while Calendar.MONTH counts 0 to 11.
            calendar.set(Calendar.MONTH, monthPicker.getValue() - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(),
                    calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        if (hourPicker != null) {
            calendar.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
            calendar.set(Calendar.MINUTE, minutePicker.getValue());
        }
        // Clamps, then refreshes, so the wheels show the bounded time and the day range follows
        // the new month.
        clamp();
        refreshWheels();
    }

    private void clamp() {
        long millis = calendar.getTimeInMillis();
        if (millis < minMillis) {
            // Replaces the whole time with the bound, so a clamped result takes the bound's
            // seconds and milliseconds as well.
            calendar.setTimeInMillis(minMillis);
        } else if (millis > maxMillis) {
            calendar.setTimeInMillis(maxMillis);
        }
    }

    private void refreshWheels() {
        if (yearPicker != null) {
            Calendar min = Calendar.getInstance();
            min.setTimeInMillis(minMillis);
            // With no bounds the year wheel spans 100 years either side of the selected year, for
            // example 1924 to 2124 for 2024. The range is recomputed on every refresh, so it moves
            // with the selection.
            int minYear = minMillis > 0 ? min.get(Calendar.YEAR) : calendar.get(Calendar.YEAR) - 100;
            int maxYear = calendar.get(Calendar.YEAR) + 100;
            if (maxMillis != Long.MAX_VALUE) {
                Calendar max = Calendar.getInstance();
                max.setTimeInMillis(maxMillis);
                maxYear = max.get(Calendar.YEAR);
            }
            // The year wheel never wraps; the other wheels wrap only when builder.cyclic is true.
            setWheel(yearPicker, minYear, maxYear, calendar.get(Calendar.YEAR), false);
            setWheel(monthPicker, 1, 12, calendar.get(Calendar.MONTH) + 1, builder.cyclic);
            // The day range follows the selected month, for example 29 for February 2024.
            setWheel(dayPicker, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), builder.cyclic);
        }
        if (hourPicker != null) {
            setWheel(hourPicker, 0, 23, calendar.get(Calendar.HOUR_OF_DAY), builder.cyclic);
            setWheel(minutePicker, 0, 59, calendar.get(Calendar.MINUTE), builder.cyclic);
        }
    }

    private static void setWheel(NumberPicker picker, int min, int max, int value, boolean cyclic) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
    }

    /**
     * 选择器的参数
     */
    public static class Builder {
        private final Context context;
        /**
         * Defaults are all five wheels and wrapping on. Current, min and max start at 0, which the
         * dialog reads as now, the epoch and unbounded.
         */
        private Type type = Type.ALL;
        private boolean cyclic = true;
        private long currentMillis;
        private long minMillis;
        private long maxMillis;
        private OnDateSetListener onDateSetListener;
        private OnTimeSetListener onTimeSetListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        /**
         * 各列滚到头是否从另一头接着滚
         */
        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setCurrentMillis(long millis) {
            this.currentMillis = millis;
            return this;
        }

        public Builder setMinMillis(long millis) {
            this.minMillis = millis;
            return this;
        }

        public Builder setMaxMillis(long millis) {
            this.maxMillis = millis;
            return this;
        }

        public Builder setOnTimeSetListener(OnTimeSetListener listener) {
            this.onTimeSetListener = listener;
            return this;
        }

        public Builder setOnDateSetListener(OnDateSetListener listener) {
            this.onDateSetListener = listener;
            return this;
        }

        /**
         * setListener, setCallback and setCallBack all set the same date listener, so the last
         * call wins.
         */
        public Builder setListener(OnDateSetListener listener) {
            return setOnDateSetListener(listener);
        }

        public Builder setCallback(OnDateSetListener listener) {
            return setOnDateSetListener(listener);
        }

        public Builder setCallBack(OnDateSetListener listener) {
            return setOnDateSetListener(listener);
        }

        /**
         * The dialog keeps this builder and reads cyclic and the listeners from it later, so
         * changing those after build affects a dialog already made. Type, times and context are
         * read only once, in the constructor.
         */
        public TimePickerDialog build() {
            return new TimePickerDialog(this);
        }
    }
}
