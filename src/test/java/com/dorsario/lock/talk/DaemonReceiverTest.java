package com.dorsario.lock.talk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dorsario.lock.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The two keep-alive receivers are declared without filters: the system delivers only broadcasts addressed to them, and they do nothing with them. */
@RunWith(RobolectricTestRunner.class)
public class DaemonReceiverTest extends AppTest {

	@Test
	public void aBroadcastAddressedToEitherReceiverReachesItAndStartsNothing() {
		ShadowApplication shadowApp = shadowOf((android.app.Application) app);
		for (Class<? extends BroadcastReceiver> receiver : new Class[] { DaemonReceiver1.class, DaemonReceiver2.class }) {
			Intent intent = new Intent().setComponent(new ComponentName(app, receiver));
			assertEquals(1, app.getPackageManager().queryBroadcastReceivers(intent, 0).size());
			// the instance the system made from the manifest entry, which the addressed broadcast goes to
			int made = 0;
			for (ShadowApplication.Wrapper wrapper : shadowApp.getRegisteredReceivers()) {
				made += receiver.isInstance(wrapper.getBroadcastReceiver()) ? 1 : 0;
			}
			assertEquals(1, made);
			app.sendBroadcast(intent);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// 收到广播后不启动任何界面或服务
		assertNull(shadowApp.getNextStartedActivity());
		assertNull(shadowApp.getNextStartedService());
	}
}
