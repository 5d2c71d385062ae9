package com.elrario.remotecontrol;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.AppTest;
import com.dorsario.stub.irbox.IrBox;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.dorsario.telecontrol.service.BluetoothService;
import com.elrario.remotecontrol.db.BoxRepository;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Puts the stand-in IR box on the Bluetooth socket the app opens to MAC. */
public abstract class BoxTest extends AppTest {
	protected static final String MAC = "20:15:03:11:22:33";
	protected IrBox box;
	protected BluetoothDevice device;
	/** The controller of the screen next() opened last. */
	protected ActivityController<? extends Activity> last;

	@Before
	public void startBox() throws Exception {
		box = new IrBox("123456");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothService.SPP_UUID);
		box.serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
	}

	/** A bound box, current as after a tap in the box list. */
	protected DeviceInfo bindBox() {
		DeviceInfo info = new DeviceInfo("客厅", MAC);
		new BoxRepository(app).insertBox(info);
		AppApplication.getInstance().setTelecontrolCallback(info);
		return info;
	}

	/** Opens the screen that from started, checking it is the expected one. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		last = controller;
		return controller.get();
	}
}
