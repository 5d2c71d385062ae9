package com.dorsario.lock;

import android.bluetooth.BluetoothAdapter;
import android.widget.Button;

import com.ble.core.HexEncoder;
import com.dorsario.stub.lock.TslLock;
import com.elrario.ble.Bean.TerminusKeyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing downloaded firmware to a paired lock, block by block. */
@RunWith(RobolectricTestRunner.class)
public class KeyUpgradeTest extends LockTest {
	static final String MAC = "00:1B:35:00:00:09";

	/**
	 * Writes the bytes to a file of that name in the app's cache directory and returns it, so the
	 * screen can read it by path.
	 */
	private File write(String name, byte[] bytes) throws Exception {
		File file = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}

	/**
	 * Saves a paired key with password "654321" for MAC before launching, so the lock accepts only
	 * when its own key password is the same; the upgrade activity is then built from the intent
	 * the keys tab started.
	 */
	private KeyUpgradeActivity open(String... files) {
		TerminusKeyBean paired = new TerminusKeyBean();
		paired.setAddress(MAC);
		paired.setPassword("654321");
		HexEncoder.insertKey(app, paired);
		KeyListActivity keys = Robolectric.buildActivity(KeyListActivity.class).setup().get();
		KeyUpgradeActivity.launch(keys, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC), Arrays.asList(files));
		return Robolectric.buildActivity(KeyUpgradeActivity.class, shadowOf(keys).getNextStartedActivity())
				.setup().get();
	}

	@Test
	public void theCodeAndDataImagesAreWrittenToTheLockAndAwrongKeyPasswordIsRefused() throws Exception {
		TslLock lock = new TslLock(MAC, "TSL-1009", -60).place();
		byte[] data = new byte[150];
		byte[] code = new byte[70];
		Arrays.fill(data, (byte) 0x5A);
		Arrays.fill(code, (byte) 0xC3);
		File dataFile = write("lock_data.bin", data);
		File codeFile = write("lock_CODE.bin", code);
		KeyUpgradeActivity screen = open(dataFile.getPath(), codeFile.getPath());
		Button button = (Button) screen.findViewById(R.id.upgrade_btn);

		// The lock expects a different key password from the saved key's, so the upload is
		// refused, the button is enabled again and no firmware is stored.
		lock.setKeyPassword("000000");
		button.performClick();
		settleLock();
		assertEquals(app.getString(R.string.upgrade_refused), ShadowToast.getTextOfLatestToast());
		assertTrue(button.isEnabled());
		assertNull(lock.getFirmware());

		lock.setKeyPassword("654321");
		button.performClick();
		settleLock();
		assertEquals(app.getString(R.string.upgrade_success), ShadowToast.getTextOfLatestToast());
		// The lock holds the 70 code bytes first and the 150 data bytes after them, 220 in all,
		// even though the data file's path was passed first.
		byte[] image = new byte[220];
		System.arraycopy(code, 0, image, 0, 70);
		System.arraycopy(data, 0, image, 70, 150);
		assertArrayEquals(image, lock.getFirmware());
		assertEquals(4125, screen.circleBar.getProgress());
	}

	@Test
	public void aMissingFileOrAnOutOfRangeLockIsReported() throws Exception {
		// This path was never written, so the screen reports that there is no data to send.
		KeyUpgradeActivity screen = open(new File(app.getCacheDir(), "gone.bin").getPath());
		screen.findViewById(R.id.upgrade_btn).performClick();
		settleLock();
		assertEquals(app.getString(R.string.upgrade_no_data), ShadowToast.getTextOfLatestToast());

		// The file exists, but no lock is placed for MAC in this test, so the connection fails and
		// the not-connected toast appears.
		screen = open(write("lock_data.bin", new byte[10]).getPath());
		screen.findViewById(R.id.upgrade_btn).performClick();
		settleLock();
		assertEquals(app.getString(R.string.gzf_not_connected), ShadowToast.getTextOfLatestToast());
	}
}
