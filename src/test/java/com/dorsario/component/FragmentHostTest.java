/*
 * Builds TitleBarFragmentActivity from an intent made by its own createIntent. It checks that the
 * named fragment class is hosted, that the given title reaches the AppTitleBar, that the
 * fragment's list is filled, and that the title bar's back control finishes the activity.
 */
package com.dorsario.component;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.AppTest;
import com.dorsario.lock.R;
import com.dorsario.lock.community.life.LifePayDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentHostTest extends AppTest {

	@Test
	public void hostOpensTheFragmentTheIntentNames() {
		// The title passed here is the one asserted on the title bar below. The null is passed
		// through as createIntent's third argument.
		Intent intent = TitleBarFragmentActivity.createIntent(app, "生活缴费", null, LifePayDetailFragment.class);
		ActivityController<TitleBarFragmentActivity> controller = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup();
		TitleBarFragmentActivity activity = controller.get();

		assertTrue(activity.getFragment() instanceof LifePayDetailFragment);
		assertEquals("生活缴费", ((AppTitleBar) activity.findViewById(R.id.titlebar)).getTitle().toString());
		ListView list = (ListView) activity.findViewById(R.id.pfl_list_view);
		// The adapter holds 100 items, and position 5 holds the exact three-line string checked
		// next.
		assertEquals(100, list.getAdapter().getCount());
		assertEquals("5 * 5 = 25\nabc\ndef", list.getAdapter().getItem(5));

		// the title bar's back button closes the host
		AppTitleBar titleBar = (AppTitleBar) activity.findViewById(R.id.titlebar);
		((ViewGroup) titleBar.getChildAt(0)).getChildAt(0).performClick();
		// The back control is found by position, as child 0 of the bar's first child. Clicking it
		// must put the host into finishing.
		assertTrue(activity.isFinishing());
	}
}
