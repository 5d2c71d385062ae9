package com.dorsario.lock.nfc;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;

import com.dorsario.lock.AppTest;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.library.LockManager;
import com.dorsario.lock.library.LockWire;
import com.dorsario.lock.library.Response2;
import com.dorsario.lock.library.ResultCallback;
import com.dorsario.lock.library.database.KeyDatabase;
import com.dorsario.lock.library.report.ReportService;
import com.dorsario.lock.library.response.PairLockResponse;
import com.dorsario.lock.nfclibrary.CardEmulateService;
import com.dorsario.stub.lock.StandInLock;
import com.dorsario.stub.nfc.StandInReader;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** NFC door opening with a key paired on this phone: the app's own callbacks find it and report the result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockWire.SppDevice.class)
public class NfcKeyLoaderTest extends AppTest {

	/** These singletons keep the context of the test that made them first: drop them. */
	@Before
	public void freshSingletons() throws Exception {
		Class<?>[] owners = { com.dorsario.lock.library.report.ReportManager.class,
				com.dorsario.lock.library.LockManager.class, KeyDatabase.class,
				com.dorsario.lock.library.DeviceEventReporter.class };
		for (Class<?> owner : owners) {
			java.lang.reflect.Field instance = owner.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	private PairLockResponse pair(StandInLock lock) throws Exception {
		LockWire.ble(lock);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("02:00:00:00:00:00");
		final PairLockResponse[] paired = new PairLockResponse[1];
		LockManager.getInstance(app).registerKey("135790", lock.mac, "SN001", "13800138000", "2468", "", "", true,
				new ResultCallback() {
					@Override
					public void onResponse(Response2 response) {
						paired[0] = (PairLockResponse) response;
					}

					@Override
					public void onError(int errCode) {
					}
				});
		for (int i = 0; i < 200 && paired[0] == null; i++) {
			settle();
		}
		PairLockResponse key = paired[0];
		key.setUUID(key.getAuthId());
		KeyDatabase.getInstance(app).insertKey("front door", key);
		LockDatabase.getInstance().saveKeys(key);
		// the pairing's own log is not what this test looks at
		while (shadowOf((android.app.Application) app).getNextStartedService() != null) {
		}
		return KeyDatabase.getInstance(app).queryById(lock.mac);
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
	public void pairedKeyOpensTheDoorAndAReaderWithAnotherPasswordRefusesIt() throws Exception {
		LockWire.enableBluetooth();
		StandInLock lock = new StandInLock("8C:DE:52:00:00:21", "135790", false);
		PairLockResponse stored = pair(lock);
		int keyType = Integer.parseInt(stored.getLockType());

		JsonObject opened = tapAndUpload(new StandInReader(lock.mac, stored.getSecret(),
				stored.getMacAddressIndex(), stored.getUUID(), keyType), true);
		assertEquals("智能门锁:开门成功，欢迎回来", shownNotice());
		assertEquals(2003, opened.get("Result").getAsInt());
		assertEquals("8CDE52000021", opened.get("LockMAC").getAsString());
		assertEquals("NFC", opened.get("Protocol").getAsString());

		JsonObject refused = tapAndUpload(new StandInReader(lock.mac, "000000",
				stored.getMacAddressIndex(), stored.getUUID(), keyType), false);
		assertEquals("智能门锁:开门失败，钥匙密码错误", shownNotice());
		assertEquals(4001, refused.get("Result").getAsInt());
		assertEquals(2, api.getStore().table("LockOpenLogs").size());
	}
}
