/*
 * Builds the common fragment host from its createIntent helper naming UiFragment and checks that
 * the screen holds a visible CalendarView under calendar_view.
 */
package com.dorsario.lock;

import android.content.Intent;
import android.view.View;

import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.views.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UiFragmentTest extends AppTest {

	@Test
	public void theFragmentHostShowsTheCalendar() {
		// The null second argument is passed to createIntent as is; the test depends only on the
		// fragment class.
		Intent intent = CommonFragmentActivity.createIntent(app, null, UiFragment.class);
		CommonFragmentActivity activity = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
		View calendar = activity.findViewById(R.id.calendar_view);
		assertTrue(calendar instanceof CalendarView);
		assertEquals(View.VISIBLE, calendar.getVisibility());
	}
}
