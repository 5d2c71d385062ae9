/*
 * Checks the app's start path in Robolectric: the Application's singletons, the welcome guide the
 * launcher resolves to, the main tab screen in normal and GZF mode, auto-login from saved
 * credentials and the back-press exit rule. Mode and first-run state come from shared preferences
 * written before the activity is built, and login results are read after settle. The tab host does
 * not start its tabs here, so the tests pull each tab's intent from its spec and build that
 * activity themselves.
 */
package com.dorsario.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.dorsario.lock.activity.NewWodeActivity;
import com.dorsario.lock.ui.login.WeclomeActivity;
import com.dorsario.lock.util.PrefsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The start job: the Application, the first-run guide, the main tabs and their rules. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void firstRunShowsTheGuideAndItsButtonOpensTheTabs() {
		// The Application must be the same object as its static instance, and its startup must
		// already have created the telecontrol object and initialised the image loader.
		assertSame(app, AppApplication.getInstance());
		assertNotNull(AppApplication.getInstance().getTelecontrol());
		assertTrue(ImageLoader.getInstance().isInited());

		Intent launcher = StartApp.launcherIntent(app);
		assertEquals(WeclomeActivity.class.getName(), launcher.getComponent().getClassName());
		WeclomeActivity guide = Robolectric.buildActivity(WeclomeActivity.class, launcher).setup().get();
		assertFalse(guide.isFinishing());
		assertEquals(4, ((ViewPager) guide.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertEquals(4, ((ViewGroup) guide.findViewById(R.id.viewGroup)).getChildCount());

		guide.findViewById(R.id.button).performClick();
		assertEquals(SmartMainGZF.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// The button click above leaves first-run state behind, so a second guide built from the
		// same launcher intent finishes at once and forwards to the main screen.
		WeclomeActivity later = Robolectric.buildActivity(WeclomeActivity.class, launcher).setup().get();
		assertTrue(later.isFinishing());
		assertEquals(SmartMainGZF.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void guideOpenedWithWhatOnlyShowsTheGuide() {
		// Even with isFirstRun false in the "share" preferences, the extra "what" of 1 keeps the
		// guide open, and its button finishes it without starting any screen.
		app.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
		WeclomeActivity guide = Robolectric.buildActivity(WeclomeActivity.class,
				new Intent(app, WeclomeActivity.class).putExtra("what", 1)).setup().get();
		assertFalse(guide.isFinishing());
		guide.findViewById(R.id.button).performClick();
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void normalModeShowsTheKeyTabAndEachTabOpensItsScreen() {
		SmartMainGZF main = Robolectric.buildActivity(SmartMainGZF.class).setup().get();
		// Normal mode opens on tab index 1, the key tab, with the GZF button hidden and the nearby
		// button shown.
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertEquals(View.GONE, main.findViewById(R.id.lay_rb_gzf).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.lay_rb_nearby).getVisibility());

		// Tags and screens are parallel arrays: tags[i] must name the tab whose intent starts
		// screens[i], and each screen must put at least one view into its content frame.
		String[] tags = { "radio_my", "radio_nearby", "radio_nearby_gzf", "radio_more" };
		Class<?>[] screens = { NewWuyeActivity.class, KeyListActivity.class, GZFListActivity.class, NewWodeActivity.class };
		for (int i = 0; i < tags.length; i++) {
			TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag(tags[i]);
			Intent content = shadowOf(spec).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], content).setup().get();
			assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
		}
	}

	// A user turns the phone while the main screen is open: the app keeps running and the screen shows its tabs again.
	@Test
	public void aRotatedMainScreenKeepsRunningAndShowsItsTabs() {
		// recreate destroys and rebuilds the activity as a configuration change does; the rebuilt
		// one must still be running on tab 1.
		SmartMainGZF main = Robolectric.buildActivity(SmartMainGZF.class).setup().recreate().get();
		assertFalse(main.isFinishing());
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertEquals(View.VISIBLE, main.findViewById(R.id.lay_rb_nearby).getVisibility());
	}

	@Test
	public void gzfModeShowsThePairingTab() {
		// Writing isGZF to the "isgzf" preferences before the build switches the main screen to
		// GZF mode: the static isGzf turns true, tab 2 is current and the my button is hidden.
		app.getSharedPreferences("isgzf", Context.MODE_PRIVATE).edit().putBoolean("isGZF", true).commit();
		SmartMainGZF main = Robolectric.buildActivity(SmartMainGZF.class).setup().get();
		assertTrue(SmartMainGZF.isGzf);
		assertEquals(2, main.getTabHost().getCurrentTab());
		assertEquals(View.VISIBLE, main.findViewById(R.id.lay_rb_gzf).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.lay_rb_my).getVisibility());
	}

	@Test
	public void savedCredentialsLogInAndANewerVersionIsOffered() throws Exception {
		registerUser("13912345678", "secret1");
		// Setting Cv to 9.0 on the first AppVersions row gives the version check something to
		// offer; the assertion only requires that an alert dialog was created.
		api.getStore().table("AppVersions").get(0).addProperty("Cv", "9.0");
		PrefsUtil.saveAccount(PrefsUtil.getPreferences(app), "13912345678", "secret1", true, true);

		Robolectric.buildActivity(SmartMainGZF.class).setup();
		settle();
		assertTrue(AppApplication.getInstance().isLoggedIn());
		assertEquals("13912345678", AppApplication.getInstance().getUserInfo().getLn());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void wrongSavedPasswordLeavesTheUserLoggedOut() throws Exception {
		registerUser("13912345678", "secret1");
		// The saved password differs from the registered one, so the auto-login that settle lets
		// finish must leave the session logged out.
		PrefsUtil.saveAccount(PrefsUtil.getPreferences(app), "13912345678", "other", true, true);
		Robolectric.buildActivity(SmartMainGZF.class).setup();
		settle();
		assertFalse(AppApplication.getInstance().isLoggedIn());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		SmartMainGZF main = Robolectric.buildActivity(SmartMainGZF.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals(app.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// Two seconds later the first press no longer counts.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());

		SecurityManager previous = System.getSecurityManager();
		// checkExit throws so the exit call surfaces as a SecurityException carrying the status
		// instead of stopping the test JVM; checkPermission is left empty so every other check,
		// including restoring the previous manager, passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission permission) {
			}
		});
		try {
			main.dispatchKeyEvent(back);
			fail("the second press should end the process");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
			assertTrue(main.isFinishing());
		} finally {
			System.setSecurityManager(previous);
		}
	}
}
