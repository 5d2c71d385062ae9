/*
 * Drives LockManager against StandInLock peers and checks both the answers delivered through
 * ResultCallback and the command codes each lock recorded. setUp turns the Bluetooth adapter on
 * and gives it a fixed address before fetching the manager. SPP tests point the static
 * LockWire.SppDevice.lock at a lock, and BLE tests hand one to LockWire.ble. Each call gets a
 * fresh Result. await then pumps the main looper until that Result holds an answer, and the
 * assertions check the error code, the response subtype and lock.commands in call order.
 */
package com.dorsario.lock.library;

import com.dorsario.lock.AppTest;
import com.dorsario.lock.library.database.KeyDatabase;
import com.dorsario.lock.library.response.BitmaskResponse;
import com.dorsario.lock.library.response.KeyLogListResponse;
import com.dorsario.lock.library.response.NfcUserListResponse;
import com.dorsario.lock.library.response.OpenLockResponse;
import com.dorsario.lock.library.response.PairedListResponse;
import com.dorsario.lock.library.response.PairLockResponse;
import com.dorsario.stub.lock.StandInLock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** LockManager's operations against the stand-in lock, over BLE (text and encrypted) and SPP. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockWire.SppDevice.class)
public class LockManagerTest extends AppTest {
	/**
	 * Fetched in setUp only after Bluetooth is enabled, so every call in a test goes through an
	 * adapter that reports itself on.
	 */
	private LockManager manager;

	/** Collects the one answer of an operation. */
	static class Result implements ResultCallback {
		/**
		 * Stays null until onResponse runs; await stops as soon as either this or error is
		 * non-null.
		 */
		Response2 response;
		/**
		 * Boxed so that null means no error yet; the tests compare it with Integer.valueOf of the
		 * expected code.
		 */
		Integer error;

		@Override
		public void onResponse(Response2 response) {
			this.response = response;
		}

		@Override
		public void onError(int errCode) {
			this.error = errCode;
		}
	}

	@Before
	public void setUp() {
		// Operations need an enabled adapter; the last test switches it off again to get the
		// disabled-adapter error.
		LockWire.enableBluetooth();
		// the phone's own adapter address (what Android 6+ reports to apps)
		org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setAddress("02:00:00:00:00:00");
		manager = LockManager.getInstance(app);
	}

	/**
	 * Polls at most 1000 rounds, each running the main looper's queued tasks and then sleeping 10
	 * ms, about ten seconds in all, because replies arrive from other threads. It returns the same
	 * Result whether or not an answer came, so a timeout shows up as a null response or error in
	 * the caller's assertions.
	 */
	static Result await(Result result) throws InterruptedException {
		for (int i = 0; i < 1000 && result.response == null && result.error == null; i++) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return result;
	}

	@Test
	public void sppLockOpensAndIsResetOnlyWithItsAdminPassword() throws Exception {
		// The false flag builds a lock without encryption; 135790 is the admin password that the
		// two removeKey calls below are tested against.
		StandInLock lock = new StandInLock("00:0C:BF:11:22:33", "135790", false);
		// Read by the shadowed createInsecureRfcommSocketToServiceRecord, so it must be set before
		// the first operation opens a socket.
		LockWire.SppDevice.lock = lock;

		Result open = new Result();
		manager.unlockDevice(lock.mac, open);
		await(open);
		assertNull(open.error);
		assertTrue(open.response.isSuccess());

		Result wrong = new Result();
		// A wrong admin password is refused with 4001, and the lock stays usable for the next
		// steps.
		manager.removeKey(lock.mac, "000000", wrong);
		assertEquals(Integer.valueOf(4001), await(wrong).error);

		Result reset = new Result();
		manager.removeKey(lock.mac, "135790", reset);
		assertTrue(await(reset).response.isSuccess());

		Result cleared = new Result();
		manager.unlockDevice(lock.mac, cleared);
		// After the successful reset, an open that worked before now fails with 4002.
		assertEquals(Integer.valueOf(4002), await(cleared).error);
		// Four commands reach the lock: open, both resets and the final open. The refused reset is
		// therefore sent to the lock and refused there, not checked locally.
		assertEquals(Arrays.asList("05", "89", "89", "05"), lock.commands);
		// Once its callback has fired, no operation may still count as running for this address.
		assertFalse(manager.isRunning(lock.mac));
	}

	/** One operation of LockManager on a lock address. */
	interface Operation {
		/**
		 * Lets the table below hold each manager call together with its own fixed arguments.
		 */
		void run(String mac, ResultCallback callback);
	}

	@Test
	public void everyOtherOperationGetsItsReplyFromTheLock() throws Exception {
		StandInLock lock = new StandInLock("00:0C:BF:11:22:34", "135790", false);
		LockWire.SppDevice.lock = lock;
		// Order matters. lock.commands is compared with one code per entry in this order, and
		// reply indexes 4, 5, 12 and 17 are the answers of deleteKey, resetLock, setLockTime and
		// sendKeyData. The changePassword entry reads lock.getPairingSecret() when it runs, so it
		// passes the lock's secret at that moment.
		Operation[] operations = {
				(mac, cb) -> manager.bindDevice(mac, "SN001", 1, "2468", cb),
				(mac, cb) -> manager.lockDevice(mac, cb),
				(mac, cb) -> manager.syncKey(mac, cb),
				(mac, cb) -> manager.changePassword(mac, lock.getPairingSecret(), "112233", cb),
				(mac, cb) -> manager.deleteKey(mac, cb),
				(mac, cb) -> manager.resetLock(mac, cb),
				(mac, cb) -> manager.setKeyName(mac, "front", cb),
				(mac, cb) -> manager.shareKey(mac, "13900139000", cb),
				(mac, cb) -> manager.setAdmin(mac, "5678", cb),
				(mac, cb) -> manager.setAutoLock(mac, "1", "30", cb),
				(mac, cb) -> manager.setAdminPassword(mac, "135790", cb),
				(mac, cb) -> manager.queryKeyState(mac, cb),
				(mac, cb) -> manager.setLockTime(mac, "20181218", 1, cb),
				(mac, cb) -> manager.changeKeyType(mac, 2, cb),
				(mac, cb) -> manager.setKeyLevel(mac, 1, cb),
				(mac, cb) -> manager.readKeyLog(mac, cb),
				(mac, cb) -> manager.getKeyInfo(mac, cb),
				(mac, cb) -> manager.sendKeyData(mac, "A1B2C3D4", cb),
				(mac, cb) -> manager.confirmKey(mac, "1812181200", cb),
				(mac, cb) -> manager.resetKey(mac, cb) };
		Response2[] replies = new Response2[operations.length];
		// Each operation waits for its own answer before the next one starts, so the lock sees one
		// command at a time, and the index in the failure message names the entry that failed.
		for (int i = 0; i < operations.length; i++) {
			Result result = new Result();
			operations[i].run(lock.mac, result);
			await(result);
			assertNull("operation " + i + " error " + result.error, result.error);
			assertTrue("operation " + i, result.response.isSuccess());
			replies[i] = result.response;
		}
		// Twenty operations and twenty codes, one each in table order: bindDevice sent 11,
		// lockDevice 12, changePassword 01, and so on.
		assertEquals(Arrays.asList("11", "12", "13", "01", "03", "17", "18", "19", "20", "23", "21", "24", "25", "26",
				"27", "28", "29", "30", "31", "32"), lock.commands);
		// changePassword replaced the lock's pairing secret with its new value, 112233.
		assertEquals("112233", lock.getPairingSecret());
		assertEquals("VTCQ12]", ((KeyLogListResponse) replies[4]).getKeyLog().version);
		assertEquals(2, ((KeyLogListResponse) replies[4]).getKeyLog().items.size());
		assertEquals(1, ((PairedListResponse) replies[5]).getPairedLocks().size());
		assertEquals("admin0000***", ((PairedListResponse) replies[5]).getPairedLocks().get(0).getName());
		// The setLockTime reply's bits contain both true and false, so the mask is neither all set
		// nor all clear.
		assertTrue(((BitmaskResponse) replies[12]).getBits().contains(true));
		assertTrue(((BitmaskResponse) replies[12]).getBits().contains(false));
		assertEquals("A1B2C3D4E5F60718", ((NfcUserListResponse) replies[17]).getNfcUsers().get(0).number);

		Result wrong = new Result();
		// A current password that does not match the lock's secret, now 112233, is refused with
		// 4001.
		manager.changePassword(lock.mac, "000000", "445566", wrong);
		assertEquals(Integer.valueOf(4001), await(wrong).error);
	}

	@Test
	public void blePairingStoresTheKeyAndItsSecretComesBack() throws Exception {
		StandInLock lock = new StandInLock("8C:DE:52:00:00:01", "135790", false);
		// Installs a GATT connection interceptor for this address, so the manager reaches this
		// lock over BLE instead of SPP.
		LockWire.ble(lock);

		Result bad = new Result();
		// Pairing with a first argument that is not the lock's password is refused with 4001.
		manager.registerKey("111111", lock.mac, "SN001", "13800138000", "2468", "", "", true, bad);
		assertEquals(Integer.valueOf(4001), await(bad).error);

		Result pair = new Result();
		manager.registerKey("135790", lock.mac, "SN001", "13800138000", "2468", "", "", true, pair);
		// The cast only requires that a successful pairing answers with a PairLockResponse; a
		// timed-out null response passes the cast and fails the assertNotNull.
		PairLockResponse key = (PairLockResponse) await(pair).response;
		assertNotNull(key);
		assertEquals(lock.getPairingSecret(), key.getSecret());
		assertEquals(lock.chipId, key.getChipId());
		assertEquals("12", key.getLockSoftwareVersion());
		// The second body the lock received must begin with this exact prefix, which carries the
		// admin password and the 2468 argument, comma separated.
		assertTrue(lock.bodies.get(1).startsWith("135790,0124683800138000,2468"));

		// The UUID is copied from the auth id before the row is inserted; queryById then finds the
		// row by the lock's MAC address.
		key.setUUID(key.getAuthId());
		KeyDatabase.getInstance(app).insertKey("front door", key);
		PairLockResponse stored = KeyDatabase.getInstance(app).queryById(lock.mac);
		assertEquals("front door", stored.getName());
		assertEquals(lock.getPairingSecret(), stored.getSecret());
		assertEquals("000007", stored.getMacAddressIndex());
		assertEquals(lock.chipId, stored.getChipId());

		// the user's new key password is stored as the key's secret and its name stays
		manager.saveUserPassword(lock.mac, "654321");
		stored = KeyDatabase.getInstance(app).queryById(lock.mac);
		assertEquals("front door", stored.getName());
		assertEquals("654321", stored.getSecret());
	}

	@Test
	public void encryptedLockHandsATokenThenAnswersTheSecretOpen() throws Exception {
		// The true flag makes the lock encrypted, so LockWire offers the 2af8 write characteristic
		// instead of 2af1.
		StandInLock lock = new StandInLock("8C:DE:52:00:00:02", "135790", true);
		LockWire.ble(lock);

		Result open = new Result();
		manager.connectWithSecret(lock.mac, "13800138000", open);
		OpenLockResponse response = (OpenLockResponse) await(open).response;
		assertNotNull("error " + open.error, response);
		// The answer comes through onResponse as an OpenLockResponse that carries its own code,
		// 1001.
		assertEquals(1001, response.getErrCode());
		assertEquals(lock.category, response.getLockCategoryValue());
		// Two commands reach the lock: 06, which hands over the token, then the open, 05.
		assertEquals(Arrays.asList("06", "05"), lock.commands);

		// After lock.clear(), opening the same address fails with 4002.
		lock.clear();
		Result cleared = new Result();
		manager.unlockDevice(lock.mac, cleared);
		assertEquals(Integer.valueOf(4002), await(cleared).error);
	}

	@Test
	public void bluetoothOffIsReportedWithoutConnecting() throws Exception {
		// Switched off after setUp switched it on, so unlockDevice must report 8001 without any
		// link being opened.
		org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Result result = new Result();
		manager.unlockDevice("8C:DE:52:00:00:03", result);
		assertEquals(Integer.valueOf(8001), await(result).error);
		// getErrorMessage maps code 8001 to the app's user-facing text for a disabled adapter.
		assertEquals("蓝牙不可用，请打开蓝牙", Response2.getErrorMessage(app, 8001));
	}
}
