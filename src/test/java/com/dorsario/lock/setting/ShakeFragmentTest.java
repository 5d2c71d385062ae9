/*
 * Drives the shake settings screen inside a TitleBarFragmentActivity under Robolectric. The first
 * test picks the sensitive level from the popup and answers the action chooser. It then runs the
 * ShakeService that this starts and feeds accelerometer events until the lock opens through the
 * SppDevice wire shadow. The second test checks that the action row is clickable only while the
 * level is not off. The chosen level persists in the app's preferences and the shake listener is a
 * singleton. So the second test puts the level back to off (1) in a finally block, and the first
 * stops the listener before it ends.
 */
package com.dorsario.lock.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.library.LockWire;
import com.dorsario.stub.lock.StandInLock;
import com.dorsario.lock.R;
import com.dorsario.lock.shake.ShakeManager;
import com.dorsario.lock.shake.service.ShakeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = LockWire.SppDevice.class)
public class ShakeFragmentTest extends LoggedInTest {

	@Test
	public void choosingALevelAndAnActionStartsTheServiceThatAnswersAShake() throws Exception {
		// a Bluetooth key (auth type 1) of a lock, stored by the app's sync at the login
		StandInLock lock = new StandInLock("00:0C:BF:44:55:99", "135790", false);
		// The SppDevice shadow talks to this static lock, which records each command it receives;
		// the list is checked at the end of the test.
		LockWire.SppDevice.lock = lock;
		LockWire.enableBluetooth();
		shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setAddress("02:00:00:00:00:00");
		// The key's cipher is made from the same MAC as the lock above, written without colons, so
		// the synced key matches the lock the shadow serves.
		bindKey("13912340071", "阳光花园", 1, cipher("000CBF445599")).addProperty("AuthType", 1);
		logInAndSync("13912340071");
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		// Registering an accelerometer lets the shake code find one; the events sent later go to
		// every listener registered with this manager.
		shadowSensors.addSensor(accelerometer);

		Intent intent = TitleBarFragmentActivity.createIntent(app, app.getString(R.string.my_setting_shake), null, ShakeFragment.class);
		// setup() takes the activity through create, start and resume, so the fragment's two rows
		// exist when they are looked up.
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		CommonListItemView level = (CommonListItemView) activity.findViewById(R.id.rl_setting_shake_level);
		CommonListItemView action = (CommonListItemView) activity.findViewById(R.id.rl_setting_shake_action);
		// shake starts switched off (level 1), and then the action can't be set
		assertEquals("关闭", level.getRightText().toString());
		assertFalse(action.isClickable());

		level.performClick();
		// The level chooser is a PopupWindow rather than a view of the activity, so it is found
		// through the application shadow.
		PopupWindow popup = shadowOf((android.app.Application) app).getLatestPopupWindow();
		LinearLayout levels = (LinearLayout) popup.getContentView().findViewById(R.id.ll_choose_level);
		// Child 0 of the level list is the sensitive entry: choosing it must close the popup,
		// relabel the row and store level 0.
		levels.getChildAt(0).performClick();
		assertFalse(popup.isShowing());
		assertEquals("灵敏", level.getRightText().toString());
		assertEquals(0, AppPreferences.getShakeLevel(app));

		action.performClick();
		// The action row starts a chooser activity; handing it back RESULT_OK with no data is
		// enough for the fragment to start the shake service with action.start.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
		Intent start = shadowOf(activity).getNextStartedService();
		assertEquals(ShakeService.class.getName(), start.getComponent().getClassName());
		assertEquals("action.start", start.getAction());

		// Started services are only recorded, not run, so the captured intent is replayed into a
		// built service: startCommand with flags 0 and start id 1.
		Robolectric.buildService(ShakeService.class, start).create().startCommand(0, 1);
		assertTrue(ShakeManager.getInstance(app).isListening());
		// a gentle move is no shake; a hard one opens the lock with the key
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[]{0f, 1f, 9.8f}).build());
		// The vector (0, 1, 9.8) has a magnitude of about 9.85, close to gravity alone, and must
		// show no tip. (18, 6, 9.8) reaches about 21.4 and must open the lock at the sensitive
		// level.
		assertNull(tip());
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[]{18f, 6f, 9.8f}).build());
		// The open finishes off the test thread, so the test polls for the tip instead of reading
		// it at once.
		await(() -> tip() != null);
		assertEquals("1栋 1层 101 开门成功", tip());
		// Exactly one command reached the lock, which also shows that the gentle move sent
		// nothing.
		assertEquals(java.util.Collections.singletonList("05"), lock.commands);
		// getInstance returns a shared manager that would go on listening into the next test
		// unless it is stopped here.
		ShakeManager.getInstance(app).stop();
	}

	@Test
	public void leavingTheOffLevelEnablesTheActionAndSettingItKeepsTheLevelName() throws Exception {
		// The try/finally puts the level back to off (1) even when an assertion fails, because the
		// chosen level outlives this test.
		try {
			logIn("13912340072");
			Intent intent = TitleBarFragmentActivity.createIntent(app, app.getString(R.string.my_setting_shake), null, ShakeFragment.class);
			TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
			CommonListItemView level = (CommonListItemView) activity.findViewById(R.id.rl_setting_shake_level);
			CommonListItemView action = (CommonListItemView) activity.findViewById(R.id.rl_setting_shake_action);
			assertFalse(action.isClickable());

			level.performClick();
			PopupWindow popup = shadowOf((android.app.Application) app).getLatestPopupWindow();
			((LinearLayout) popup.getContentView().findViewById(R.id.ll_choose_level)).getChildAt(0).performClick();
			// Leaving the off level alone makes the action row clickable, before any action has
			// been chosen.
			assertTrue(action.isClickable());

			action.performClick();
			shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
			// Answering the action chooser must not touch the level row's label.
			assertEquals("灵敏", level.getRightText().toString());

			// back to off: the action can't be set again
			level.performClick();
			popup = shadowOf((android.app.Application) app).getLatestPopupWindow();
			((LinearLayout) popup.getContentView().findViewById(R.id.ll_choose_level)).getChildAt(2).performClick();
			assertEquals("关闭", level.getRightText().toString());
			assertFalse(action.isClickable());
		} finally {
			// the level is kept in the app's cached preferences
			AppPreferences.setShakeLevel(app, 1);
		}
	}

	/** The text of the latest tip (TipUtils shows its own toast view). */
	private static String tip() {
		// Returns null while no toast has been shown, which is what the gentle-move check relies
		// on.
		android.widget.Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
	}
}
