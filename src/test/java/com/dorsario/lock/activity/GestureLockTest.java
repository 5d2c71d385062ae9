/*
 * Drives the gesture-lock screens with simulated touches and checks the hint texts, the finishing
 * state and GesturePasswordStore after each gesture. draw() turns a digit string into one DOWN, a
 * run of MOVEs and an UP at the cell centres of a 3x3 grid. Setting a gesture needs the same
 * gesture of at least four points drawn twice. Checking unlocks with the saved gesture and
 * finishes at once when none is saved. After five failures it opens LoginUi and leaves the stored
 * gesture empty.
 */
package com.dorsario.lock.activity;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorsario.lock.AppTest;
import com.dorsario.lock.CheckGesturePassword;
import com.dorsario.lock.R;
import com.dorsario.lock.data.GesturePasswordStore;
import com.dorsario.lock.ui.login.LoginUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting a gesture lock (drawn twice) and checking it, on the 3x3 lock view. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest extends AppTest {

	/** Draws through the given points (0-8, row by row) of the lock view, as a finger would. */
	private static void draw(View lock, String points) {
		// The grid is a centred square with side min(width, height). For a 300x300 view the cell
		// is 100, so point 5 (column 2, row 1) lands at x = 0 + 100 * 2.5 = 250 and y = 150.
		float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length(); i++) {
			int p = points.charAt(i) - '0';
			float x = (lock.getWidth() - cell * 3) / 2 + cell * (p % 3 + 0.5f);
			float y = (lock.getHeight() - cell * 3) / 2 + cell * (p / 3 + 0.5f);
			// Every event shares one timestamp. The first point sends ACTION_DOWN and each later
			// point sends ACTION_MOVE.
			lock.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, x, y, 0));
			// ACTION_UP is sent only after the last point, at that same spot, and it ends the
			// gesture.
			if (i == points.length() - 1) {
				lock.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}

	@Test
	public void aGestureDrawnTwiceIsSaved() {
		SetGesturePasswordActivity set = Robolectric.buildActivity(SetGesturePasswordActivity.class).setup().get();
		View lock = set.findViewById(R.id.gestureview);
		TextView hint = (TextView) set.findViewById(R.id.gesture_hint_tv);
		draw(lock, "0125");
		assertEquals("请再次绘制手势密码", hint.getText().toString());
		// After the first drawing, the grid preview marks point 5 as part of the gesture.
		assertEquals(true, set.gridAdapter.getItem(5));
		draw(lock, "0125");
		assertTrue(set.isFinishing());
		// loadPasswords()[0] holds the saved gesture as its digit string.
		assertEquals("0125", new GesturePasswordStore(app).loadPasswords()[0]);
	}

	@Test
	public void tooFewPointsOrADifferentSecondGestureStartOver() {
		SetGesturePasswordActivity set = Robolectric.buildActivity(SetGesturePasswordActivity.class).setup().get();
		View lock = set.findViewById(R.id.gestureview);
		TextView hint = (TextView) set.findViewById(R.id.gesture_hint_tv);
		// Three points are under the four-point minimum, so the screen asks for the gesture again.
		draw(lock, "012");
		assertEquals("至少连接4个点，请重新绘制", hint.getText().toString());
		draw(lock, "0125");
		draw(lock, "0124");
		assertEquals("与上次绘制不一致，请重新绘制", hint.getText().toString());
		// After a mismatch, the next gesture counts as a new first drawing, so the hint asks for a
		// repeat and nothing is saved.
		draw(lock, "3456");
		assertEquals("请再次绘制手势密码", hint.getText().toString());
		assertFalse(set.isFinishing());
		assertEquals("", new GesturePasswordStore(app).loadPasswords()[0]);
	}

	@Test
	public void theRightGestureUnlocks() {
		// With no saved gesture, the check screen finishes during setup.
		assertTrue(Robolectric.buildActivity(CheckGesturePassword.class).setup().get().isFinishing());
		new GesturePasswordStore(app).savePassword("0125");
		CheckGesturePassword check = Robolectric.buildActivity(CheckGesturePassword.class).setup().get();
		assertFalse(check.isFinishing());
		draw(check.findViewById(R.id.gesture_lock_view), "0125");
		assertTrue(check.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
	}

	@Test
	public void wrongGesturesCountDownAndTheFifthAsksForLoginAgain() {
		new GesturePasswordStore(app).savePassword("0125");
		CheckGesturePassword check = Robolectric.buildActivity(CheckGesturePassword.class).setup().get();
		View lock = check.findViewById(R.id.gesture_lock_view);
		TextView message = (TextView) check.findViewById(R.id.prompt_info);
		draw(lock, "0124");
		// One wrong gesture leaves four of the five tries.
		assertEquals("密码错误，还可以再输入4次", message.getText().toString());
		assertFalse(check.isFinishing());
		// Four more failures make five in all; the fifth finishes the screen and starts LoginUi.
		for (int i = 0; i < 4; i++) {
			draw(lock, "876");
		}
		assertTrue(check.isFinishing());
		assertEquals(LoginUi.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", new GesturePasswordStore(app).loadPasswords()[0]);
	}
}
