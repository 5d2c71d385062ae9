package com.dorsario.lock.talk.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorsario.lock.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The intercom set-up broadcast of the home unit keeps the SIP and talk settings it carries; other broadcasts keep nothing. */
@RunWith(RobolectricTestRunner.class)
public class AutoStartReceiverTest extends AppTest {

	@Test
	public void theSetupBroadcastKeepsItsSettings() {
		AutoStartReceiver receiver = new AutoStartReceiver();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

		receiver.onReceive(app, new Intent(Constant.bootCompleted).putExtra("sip_user", "8001"));
		assertFalse(prefs.contains(Constant.KEY_SIP_USER));

		receiver.onReceive(app, new Intent("com.dnake.iHome.setup").putExtra("sip_proxy", "192.168.1.20")
				.putExtra("sip_user", "8001").putExtra("talk_build", "1"));
		assertEquals("192.168.1.20", prefs.getString(Constant.KEY_SIP_PROXY_IP, null));
		assertEquals("8001", prefs.getString(Constant.KEY_SIP_USER, null));
		assertEquals("1", prefs.getString(Constant.KEY_TALK_BUILDING, null));
		// what the broadcast does not carry is left unset
		assertFalse(prefs.contains(Constant.KEY_TALK_SYNC));
	}
}
