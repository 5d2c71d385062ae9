/*
 * Opens the privacy screen and the binding screen, each in its own TitleBarFragmentActivity. It
 * checks that the named row on each shows a visible switch and that one click leaves that switch
 * checked.
 */
package com.dorsario.lock.setting.securitysetting;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppTest;
import com.dorsario.lock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivacyBindingTest extends AppTest {

	/**
	 * Builds the host activity with the given title resource and fragment class and takes it
	 * through resume with setup(), so the fragment's views exist. It then returns the row with the
	 * given id.
	 */
	private CommonListItemView open(int title, Class<? extends Fragment> screen, int row) {
		Intent intent = TitleBarFragmentActivity.createIntent(app, app.getString(title), null, screen);
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		return (CommonListItemView) activity.findViewById(row);
	}

	@Test
	public void bothScreensShowTheirSwitchRowWhichTogglesWithoutAnEffect() {
		CommonListItemView details = open(R.string.security_privacy, PrivacyFragment.class, R.id.rl_security_privacy_details);
		CommonListItemView wechat = open(R.string.security_binding, BindingFragment.class, R.id.rl_security_binding_wechat);
		// Both rows get the same checks; since one click must leave the switch checked, each
		// switch has to start unchecked.
		for (CommonListItemView row : new CommonListItemView[]{details, wechat}) {
			assertEquals(View.VISIBLE, row.getSwitch().getVisibility());
			row.getSwitch().performClick();
			assertTrue(row.getSwitch().isChecked());
		}
	}
}
