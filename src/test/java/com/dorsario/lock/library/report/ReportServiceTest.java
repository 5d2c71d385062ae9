/*
 * Runs two SPP operations through LockManager, an open and a reset with a wrong password. It then
 * hands each service intent the app started to a created ReportService and checks the rows that
 * reached the server's LockOpenLogs table. The adapter, the app metadata and the user's phone are
 * set before any operation. Counting only tallies answers, and waitFor settles until enough have
 * arrived. After the uploads the local report table is expected to be empty.
 */
package com.dorsario.lock.library.report;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.dorsario.lock.AppTest;
import com.dorsario.lock.library.DeviceEventReporter;
import com.dorsario.lock.library.LockWire;
import com.dorsario.lock.library.LockManager;
import com.dorsario.lock.library.Response2;
import com.dorsario.lock.library.ResultCallback;
import com.dorsario.lock.library.database.KeyReportDB;
import com.dorsario.stub.lock.StandInLock;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each lock operation leaves a log that the report service stores and uploads to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockWire.SppDevice.class)
public class ReportServiceTest extends AppTest {

	@Test
	public void anOpenAndARefusedResetAreLoggedAndUploaded() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("02:00:00:00:00:00");
		// The product key is put into the package's application metadata before any report is
		// built.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString("TERMINUS_PRODCUTKEY", "gzf");
		// This number is the MobileNo expected in the uploaded log.
		DeviceEventReporter.setUserPhone(app, "13800138000");
		StandInLock lock = new StandInLock("00:0C:BF:44:55:66", "135790", false);
		LockWire.SppDevice.lock = lock;

		final int[] answers = new int[2];
		LockManager.getInstance(app).unlockDevice(lock.mac, new Counting(answers));
		// The reset starts only after the open has answered, so the two reports are made, and
		// checked, in that order.
		waitFor(answers, 1);
		LockManager.getInstance(app).removeKey(lock.mac, "000000", new Counting(answers));
		waitFor(answers, 2);

		// One started service intent per operation; each is processed by calling onHandleIntent
		// directly on a created service.
		for (int i = 0; i < 2; i++) {
			Intent report = shadowOf((android.app.Application) app).getNextStartedService();
			assertNotNull(report);
			ReportService service = Robolectric.buildService(ReportService.class, report).create().get();
			service.onHandleIntent(report);
		}
		List<JsonObject> logs = api.getStore().table("LockOpenLogs");
		assertEquals(2, logs.size());
		// The open is logged with result 2003 and the refused reset with 4001.
		assertEquals(2003, logs.get(0).get("Result").getAsInt());
		assertEquals(4001, logs.get(1).get("Result").getAsInt());
		assertEquals("13800138000", logs.get(1).get("MobileNo").getAsString());
		// The MAC is uploaded without colons: 00:0C:BF:44:55:66 becomes 000CBF445566.
		assertEquals("000CBF445566", logs.get(0).get("LockMAC").getAsString());
		// Uploaded reports are not kept locally: the latest 20 rows are empty.
		assertTrue(KeyReportDB.getInstance(app).queryLatest(20).isEmpty());
	}

	/**
	 * Waits until responses plus errors reach count, for at most 100 settle rounds. On timeout it
	 * returns without failing, and the log assertions then catch the missing answer.
	 */
	private static void waitFor(int[] answers, int count) throws InterruptedException {
		for (int i = 0; i < 100 && answers[0] + answers[1] < count; i++) {
			settle();
		}
	}

	/**
	 * Counts answers only, responses in answers[0] and errors in answers[1], so waitFor can stop
	 * on either kind.
	 */
	private static class Counting implements ResultCallback {
		private final int[] answers;

		Counting(int[] answers) {
			this.answers = answers;
		}

		@Override
		public void onResponse(Response2 response) {
			answers[0]++;
		}

		@Override
		public void onError(int errCode) {
			answers[1]++;
		}
	}
}
