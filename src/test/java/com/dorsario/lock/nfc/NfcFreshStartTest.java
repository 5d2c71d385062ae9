/*
 * A Robolectric test that taps CardEmulateService with StandInReader right after start-up, with no
 * key stored. The reader sends each command APDU through the anonymous Card into
 * processCommandApdu, and the tap must fail. Dropping the link makes the app start a report
 * service, which the test runs by hand and then waits on until a log reaches LockOpenLogs. The
 * single log must carry result 4001 and protocol NFC.
 */
package com.dorsario.lock.nfc;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;

import com.dorsario.lock.AppTest;
import com.dorsario.lock.library.report.ReportService;
import com.dorsario.lock.nfclibrary.CardEmulateService;
import com.dorsario.stub.nfc.StandInReader;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** An NFC tap right after the app starts, before any lock connection: the app's own callbacks end it and log it. */
@RunWith(RobolectricTestRunner.class)
public class NfcFreshStartTest extends AppTest {

	@Test
	public void aTapAtADoorWithNoKeyIsLoggedAndUploaded() throws Exception {
		// what a phone answers since Android 6 (the key store's first start reads it)
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("02:00:00:00:00:00");
		// setupService creates the service, so its start-up runs before the tap.
		final CardEmulateService service = Robolectric.setupService(CardEmulateService.class);
		StandInReader reader = new StandInReader("11:22:33:44:55:66", "135790", "000007", "0A1B2C3D4E5F60718293A4B5");
		assertFalse(reader.tap(new StandInReader.Card() {
			@Override
			public byte[] transceive(byte[] apdu) {
				return service.processCommandApdu(apdu, null);
			}
		}));
		// The report intent is checked only after the link is lost, and it is read from the
		// application's started services.
		service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);

		Intent report = shadowOf((android.app.Application) app).getNextStartedService();
		assertNotNull(report);
		// startCommand runs the service's start path, and await polls the store until a log is
		// there before the log is read.
		Robolectric.buildService(ReportService.class, report).create().startCommand(0, 1);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !api.getStore().table("LockOpenLogs").isEmpty();
			}
		});
		List<JsonObject> logs = api.getStore().table("LockOpenLogs");
		assertEquals(1, logs.size());
		assertEquals(4001, logs.get(0).get("Result").getAsInt());
		assertEquals("NFC", logs.get(0).get("Protocol").getAsString());
	}
}
