/*
 * Shows two NumberPicker columns at the bottom, at full width: start times are filled at
 * construction, end times later by setEndTimes. When the user turns either column, it reports the
 * new position to its own listener, which lets the caller recompute the end column and push it
 * back. OK only calls the confirm listener and leaves closing to the caller, while Cancel just
 * dismisses.
 */
package com.dorsario.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.dorsario.lock.R;

import java.util.List;

/**
 * 时段选择框：左列开始时间、右列结束时间（结束列由调用方按开始时间给出），
 * 转动任一列回调其位置，点确定回调 OnConfirmListener（由调用方关闭对话框）
 */
public class TimeSlotDialog extends Dialog {

    /**
     * Passed as which, so one listener can serve both columns.
     */
    public static final int WHICH_START = 0;
    public static final int WHICH_END = 1;

    public interface OnSlotSelectedListener {
        void onSlotSelected(DialogInterface dialog, int which, int position);
    }

    public interface OnConfirmListener {
        void onConfirm(DialogInterface dialog);
    }

    private final NumberPicker startPicker;
    private final NumberPicker endPicker;

    public TimeSlotDialog(Context context, List<String> startTimes, final OnSlotSelectedListener startListener,
                          final OnSlotSelectedListener endListener, final OnConfirmListener confirmListener) {
        super(context, R.style.ComponentDialog);
        setContentView(R.layout.component_time_slot_dialog);
        setCanceledOnTouchOutside(true);
        startPicker = (NumberPicker) findViewById(R.id.component_slot_start);
        endPicker = (NumberPicker) findViewById(R.id.component_slot_end);
        // The end column is not filled here; it keeps the layout's values until setEndTimes is
        // called.
        setValues(startPicker, startTimes, 0);
        startPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (startListener != null) {
                    startListener.onSlotSelected(TimeSlotDialog.this, WHICH_START, newVal);
                }
            }
        });
        endPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (endListener != null) {
                    endListener.onSlotSelected(TimeSlotDialog.this, WHICH_END, newVal);
                }
            }
        });
        findViewById(R.id.component_slot_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.component_slot_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(TimeSlotDialog.this);
                }
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * 换掉结束列的时间并选中第 selected 项
     */
    public void setEndTimes(List<String> endTimes, int selected) {
        setValues(endPicker, endTimes, selected);
    }

    /**
     * 恢复上次选中的开始、结束位置
     */
    public void setSelection(int startIndex, int endIndex) {
        if (startIndex >= startPicker.getMinValue() && startIndex <= startPicker.getMaxValue()) {
            // Out-of-range indexes are skipped without error, so a stale saved position leaves
            // that column where it is.
            startPicker.setValue(startIndex);
        }
        if (endIndex >= endPicker.getMinValue() && endIndex <= endPicker.getMaxValue()) {
            endPicker.setValue(endIndex);
        }
    }

    /**
     * Loads the list into a picker and selects an index clamped to its range: with 5 values,
     * selected 7 gives 4 and -2 gives 0. An empty or null list shows a single blank entry at
     * position 0.
     */
    private static void setValues(NumberPicker picker, List<String> values, int selected) {
        String[] array = values == null ? new String[0] : values.toArray(new String[values.size()]);
        // Clears the old labels before changing the range, so the picker never pairs a new min/max
        // with a label array that is too short for it.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, array.length - 1));
        picker.setDisplayedValues(array.length == 0 ? new String[]{""} : array);
        // Setting the value from code does not fire OnValueChangeListener, so setEndTimes and
        // setSelection never call the slot listeners.
        picker.setValue(Math.max(0, Math.min(selected, array.length - 1)));
        // Turns off wrapping, so scrolling stops at the first and last entries.
        picker.setWrapSelectorWheel(false);
    }
}
