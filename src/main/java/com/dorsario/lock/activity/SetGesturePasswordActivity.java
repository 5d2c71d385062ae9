/*
 * Prepares the screen for drawing a new gesture password. initViews binds the pattern grid with
 * its adapter, shows the drawing hint and passes a limit of 4 to the GestureLockView.
 * initAnimation then builds a short horizontal shake and attaches GestureFinishListener, which
 * receives this activity. onCreate calls the two in that order, because the listener is attached
 * to the view that initViews looks up.
 */
package com.dorsario.lock.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.TextView;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.widget.GestureLockView;

/**
 * 设置手势密码
 */
public class SetGesturePasswordActivity extends BaseActivity {

	private GridView gestureGrid;
	GestureGridAdapter gridAdapter;
	TextView hintText;
	GestureLockView gestureView;
	/**
	 * Passed to the gesture view in initViews.
	 */
	int limitNum = 4;
	TranslateAnimation shakeAnimation;
	boolean isFinished;
	
	private void initViews() {
		gestureGrid = (GridView) findViewById(R.id.gesture_grid);
		gridAdapter = new GestureGridAdapter(this);
		gestureGrid.setAdapter(gridAdapter);
		hintText = (TextView) findViewById(R.id.gesture_hint_tv);
		hintText.setText("请绘制手势密码");
		hintText.setVisibility(View.VISIBLE);
		hintText.setTextColor(getResources().getColor(R.color.runningtext_color));
		gestureView = (GestureLockView) findViewById(R.id.gestureview);
		gestureView.setLimitNum(limitNum);
	}
	
	private void initAnimation() {
		// Moves between 20 px left and 20 px right for 50 ms; with 2 repeats in reverse it runs 3
		// times, about 150 ms in all.
		shakeAnimation = new TranslateAnimation(-20, 20, 0, 0);
		shakeAnimation.setDuration(50);
		shakeAnimation.setRepeatCount(2);
		shakeAnimation.setRepeatMode(Animation.REVERSE);
		gestureView.setOnGestureFinishListener(new GestureFinishListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_set);
		
		initViews();
		initAnimation();
	}

}
