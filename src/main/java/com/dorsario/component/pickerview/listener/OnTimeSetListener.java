/*
 * Callback run when the picker's confirm button is pressed, with the selected time in epoch
 * milliseconds.
 */
package com.dorsario.component.pickerview.listener;

import com.dorsario.component.pickerview.TimePickerDialog;

/**
 * 时间选择器点确定时回调选中的时间（毫秒）
 */
public interface OnTimeSetListener {
    void onTimeSet(TimePickerDialog timePickerDialog, long millseconds);
}
