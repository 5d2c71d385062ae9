/*
 * Draws a 3x3 grid of dots centred in the view and records the order in which a finger passes over
 * them. Touch handling appends each newly hit dot index to selected and redraws. onDraw reads
 * selected and the last touch point to fill chosen dots, join them in order and draw a trailing
 * line to the finger. On release the indices are joined into a string, the selection is cleared
 * and the listener gets the result checked against key or limitNum.
 */
package com.dorsario.lock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势锁。九个点按行编号0到8，划过的点依次连成手势，手势即这些编号组成的字符串（如"0124"）。
 * 抬起手指时回调OnGestureFinishListener：
 * 设了key（setKey）时，划出的手势与key相同才算成功；没设key时（设置手势），至少连了limitNum个点才算成功。
 */
public class GestureLockView extends View {

	public interface OnGestureFinishListener {
		void OnGestureFinish(boolean success, String key);
	}

	private String key;
	private int limitNum = 4;
	private OnGestureFinishListener listener;
	/**
	 * Dot indices in the order touched, with no duplicates; cleared at the start and at the end of
	 * each gesture.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	/**
	 * -1 marks no finger down, which makes onDraw skip the trailing line.
	 */
	private float touchX = -1;
	private float touchY = -1;
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GestureLockView(Context context) {
		this(context, null);
	}

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setStrokeWidth(4);
		linePaint.setStrokeWidth(8);
		linePaint.setColor(Color.rgb(0x3F, 0x8F, 0xD2));
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLimitNum(int limitNum) {
		this.limitNum = limitNum;
	}

	public void setOnGestureFinishListener(OnGestureFinishListener listener) {
		this.listener = listener;
	}

	// 格子边长：取宽高中较小者的三分之一，九宫格在控件中居中
	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int index) {
		// Example: a 300x400 view gives 100px cells and a grid offset 50px down; index 5 is column
		// 2, row 1, so its centre is (250, 200).
		return (getWidth() - cellSize() * 3) / 2 + cellSize() * (index % 3 + 0.5f);
	}

	private float centerY(int index) {
		return (getHeight() - cellSize() * 3) / 2 + cellSize() * (index / 3 + 0.5f);
	}

	// 触点落在哪个点的圆内（半径为格子的三分之一），不在任何点上返回-1
	private int hit(float x, float y) {
		// The hit radius is a third of a cell, so a touch in the gap between dots hits nothing;
		// the first dot in range is returned.
		float radius = cellSize() / 3;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= radius * radius) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// ACTION_DOWN clears and then falls through into ACTION_MOVE, so the very first touch
			// point can already select a dot.
			selected.clear();
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			touchY = event.getY();
			int index = hit(touchX, touchY);
			// A dot already in the gesture is not added again, so the gesture string never repeats
			// a digit.
			if (index >= 0 && !selected.contains(index)) {
				selected.add(index);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Resetting the touch point before invalidate stops onDraw drawing the trailing line.
			touchX = -1;
			touchY = -1;
			StringBuilder gesture = new StringBuilder();
			for (int i : selected) {
				gesture.append(i);
			}
			selected.clear();
			invalidate();
			// A release that touched no dot gives no callback. With a key, success needs an exact
			// string match; without one it needs at least limitNum dots, e.g. "0124" passes the
			// default of 4.
			if (gesture.length() > 0 && listener != null) {
				boolean success = key != null ? key.equals(gesture.toString())
						: gesture.length() >= limitNum;
				listener.OnGestureFinish(success, gesture.toString());
			}
			break;
		default:
			break;
		}
		// Returning true for every action keeps this view receiving the MOVE and UP events of the
		// gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = cellSize() / 3;
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			circlePaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
			circlePaint.setColor(on ? Color.rgb(0x3F, 0x8F, 0xD2) : Color.GRAY);
			// Selected dots are filled circles of half the radius; the others are grey outlines at
			// full radius.
			canvas.drawCircle(centerX(i), centerY(i), on ? radius / 2 : radius, circlePaint);
		}
		for (int i = 1; i < selected.size(); i++) {
			canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
					centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
		}
		if (!selected.isEmpty() && touchX >= 0) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
		}
	}
}
