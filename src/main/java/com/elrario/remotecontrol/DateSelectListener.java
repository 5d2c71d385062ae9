/*
 * Callback through which the add-timer picker reports one chosen moment.
 */
package com.elrario.remotecontrol;

/**
 * 添加定时页面：选定的开始或结束日期时间（年、月、日、时、分）
 */
public interface DateSelectListener {

	void onDateSelected(int year, int month, int day, int hour, int minute);
}
