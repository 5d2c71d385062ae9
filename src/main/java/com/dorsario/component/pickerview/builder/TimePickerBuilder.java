/*
 * Subclass of TimePickerDialog.Builder that adds nothing, offering the same setters and build from
 * another package.
 */
package com.dorsario.component.pickerview.builder;

import android.content.Context;

import com.dorsario.component.pickerview.TimePickerDialog;

/**
 * TimePickerDialog.Builder 的另一个入口
 */
public class TimePickerBuilder extends TimePickerDialog.Builder {

    public TimePickerBuilder(Context context) {
        super(context);
    }
}
