package com.dorsario.lock.park.keyboard;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorsario.lock.AppTest;
import com.dorsario.lock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlateInputHelperTest extends AppTest {

	/** The plate keyboard view, whose key listener the test presses keys on. */
	static class Keyboard extends KeyboardView {
		Keyboard(Activity activity) {
			super(activity, null);
		}

		OnKeyboardActionListener listener() {
			return getOnKeyboardActionListener();
		}
	}

	@Test
	public void typesAPlateFromTheProvinceAndLetterKeysAndChecksIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		EditText input = new EditText(activity);
		Keyboard keyboard = new Keyboard(activity);
		keyboard.setId(R.id.keyboard_view);
		root.addView(input);
		root.addView(keyboard);
		activity.setContentView(root);

		PlateInputHelper helper = new PlateInputHelper(activity, input);
		KeyboardView.OnKeyboardActionListener keys = keyboard.listener();
		// switching to letters before a province is refused with a tip
		keys.onKey(113, null);
		assertEquals("请先选择车牌省份", tip());
		keys.onKey(18, null);                  // 粤, then the letter keyboard
		for (int code : new int[]{20, 1, 2, 3, 4, 5, 6}) { // A 1 2 3 4 5, then a 7th character is dropped
			keys.onKey(code, null);
		}
		assertEquals("粤A12345", input.getText().toString());
		assertTrue(helper.isValidPlate(input.getText().toString()));
		keys.onKey(112, null);                 // delete
		assertEquals("粤A1234", input.getText().toString());
		assertFalse(helper.isValidPlate("粤A1234"));
		assertFalse(helper.isValidPlate("粤A12京45"));
	}

	/** The text of the latest tip (TipUtils shows its own toast view). */
	private static String tip() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
	}
}
