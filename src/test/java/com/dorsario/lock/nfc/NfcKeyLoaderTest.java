package com.dorsario.lock.nfc;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;

import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.library.database.KeyDatabase;
import com.dorsario.lock.library.report.ReportService;
import com.dorsario.lock.nfclibrary.CardEmulateService;
import com.dorsario.stub.nfc.StandInReader;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** NFC door opening with a key the app's sync stored: the app's own callbacks find it and report the result. */
@RunWith(RobolectricTestRunner.class)
public class NfcKeyLoaderTest extends LoggedInTest {

	/** These singletons keep the context of the test that made them first: drop them. */
	@Before
	public void freshSingletons() throws Exception {
		Class<?>[] owners = { com.dorsario.lock.library.LockManager.class, KeyDatabase.class,
				com.dorsario.lock.library.DeviceEventReporter.class };
		for (Class<?> owner : owners) {
			java.lang.reflect.Field instance = owner.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** Runs the report service's work for the intent the reporter sent (IntentService runs it off the main thread). */
	private static void upload(Intent report) throws Exception {
		ReportService reportService = Robolectric.buildService(ReportService.class, report).create().get();
		java.lang.reflect.Method handle = ReportService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(reportService, report);
		settle();
	}

	private static StandInReader.Card card(final CardEmulateService service) {
		return new StandInReader.Card() {
			@Override
			public byte[] transceive(byte[] apdu) {
				return service.processCommandApdu(apdu, null);
			}
		};
	}

	/** The ticker of the notification the app shows for an NFC open (one id, the last replaces the first). */
	private String shownNotice() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(1111).tickerText.toString();
	}

	/** One tap of the reader, then the field drops; returns the log the app uploaded for it. */
	private JsonObject tapAndUpload(StandInReader reader, boolean opens) throws Exception {
		CardEmulateService service = Robolectric.setupService(CardEmulateService.class);
		assertEquals(opens, reader.tap(card(service)));
		service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);
		Intent report = shadowOf((android.app.Application) app).getNextStartedService();
		assertNotNull(report);
		upload(report);
		List<JsonObject> logs = api.getStore().table("LockOpenLogs");
		return logs.get(logs.size() - 1);
	}

	@Test
	public void aSyncedKeyOpensTheDoorAndAReaderWithAnotherPasswordRefusesIt() throws Exception {
		// a key (type 0, auth type 1) of the door's lock, its cipher holding the lock's uuid, password and index
		String uuid = "0102030405060708090A0B0C";
		bindKey("13912340081", "阳光花园", 0, cipher("8CDE52000021", uuid, "135790", "000102")).addProperty("AuthType", 1);
		logInAndSync("13912340081");
		// the phone's own adapter address (what Android 6+ reports to apps)
		shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setAddress("02:00:00:00:00:00");

		JsonObject opened = tapAndUpload(new StandInReader("8C:DE:52:00:00:21", "135790", "000102", uuid), true);
		assertEquals("智能门锁:开门成功，欢迎回来", shownNotice());
		assertEquals(2003, opened.get("Result").getAsInt());
		assertEquals("8CDE52000021", opened.get("LockMAC").getAsString());
		assertEquals("NFC", opened.get("Protocol").getAsString());

		JsonObject refused = tapAndUpload(new StandInReader("8C:DE:52:00:00:21", "000000", "000102", uuid), false);
		assertEquals("智能门锁:开门失败，钥匙密码错误", shownNotice());
		assertEquals(4001, refused.get("Result").getAsInt());
		assertEquals(2, api.getStore().table("LockOpenLogs").size());
	}
}
