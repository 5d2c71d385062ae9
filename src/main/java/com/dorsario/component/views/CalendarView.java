/*
 * Subclasses the platform CalendarView with only the one- and two-argument constructors, adding no
 * behavior.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 月历控件（系统 CalendarView）
 */
public class CalendarView extends android.widget.CalendarView {

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
