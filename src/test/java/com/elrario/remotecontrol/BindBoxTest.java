/*
 * Walks the box-binding flow one screen at a time. Each screen is built from the intent the
 * previous screen started, so an assert fails at the first screen that starts a different
 * activity. The box that BoxTest serves on MAC's socket answers the pairing. Its stored pair code
 * and the frames it received are what the tests check against the UI. The other two tests start
 * partway through the flow: one cancels the pairing dialog, the other binds the box in the
 * database first and expects the search list to refuse it.
 */
package com.elrario.remotecontrol;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.NewWuyeActivity;
import com.dorsario.lock.R;
import com.elrario.remotecontrol.db.BoxRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find a box, pair it with its code, name it, and open it from the box list. */
@RunWith(RobolectricTestRunner.class)
public class BindBoxTest extends BoxTest {

	@Test
	public void findPairNameAndOpenABox() throws Exception {
		// setup() runs the whole create, start and resume lifecycle, so the click listeners exist
		// before performClick.
		NewWuyeActivity wuye = Robolectric.buildActivity(NewWuyeActivity.class).setup().get();
		wuye.findViewById(R.id.app_box_item).performClick();
		Intent next = shadowOf(wuye).getNextStartedActivity();
		assertEquals(SousuoHezi_Activity.class.getName(), next.getComponent().getClassName());

		SousuoHezi_Activity search = Robolectric.buildActivity(SousuoHezi_Activity.class, next).setup().get();
		// The found broadcast carries BoxTest's device, whose RFCOMM socket is wired to the box,
		// so a later pairing from this row reaches it; one broadcast must yield exactly one list
		// row.
		search.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
				.putExtra(BluetoothDevice.EXTRA_NAME, "IR-BOX"));
		settle();
		ListView list = (ListView) search.findViewById(R.id.devicelist);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		next = shadowOf(search).getNextStartedActivity();
		assertEquals(PeiDuiActivity.class.getName(), next.getComponent().getClassName());

		PeiDuiActivity pair = Robolectric.buildActivity(PeiDuiActivity.class, next).setup().get();
		((EditText) pair.findViewById(R.id.peidui_code)).setText("12345");
		// With five digits the screen only shows the input prompt toast; no frame has to reach the
		// box for this assert to hold.
		pair.findViewById(R.id.peidui_btn).performClick();
		assertEquals(pair.getString(R.string.str_bluetooth_prompt_input_code), ShadowToast.getTextOfLatestToast());
		((EditText) pair.findViewById(R.id.peidui_code)).setText("000000");
		// "000000" has six digits but differs from the "123456" the box was created with, so the
		// box refuses it and the fail toast only appears once the reply has been handled, hence
		// settle() first.
		pair.findViewById(R.id.peidui_btn).performClick();
		settle();
		assertEquals(pair.getString(R.string.str_bluetooth_pair_fail), ShadowToast.getTextOfLatestToast());
		((EditText) pair.findViewById(R.id.peidui_code)).setText("123456");
		((EditText) pair.findViewById(R.id.peidui_confirm_code)).setText("654321");
		// The right code together with a confirm code makes the box take the confirm field as its
		// new code: the box then holds "654321", and only a successful pairing moves on to naming.
		pair.findViewById(R.id.peidui_btn).performClick();
		settle();
		assertEquals("654321", box.getPairCode());
		next = shadowOf(pair).getNextStartedActivity();
		assertEquals(BoxNameActivity.class.getName(), next.getComponent().getClassName());

		BoxNameActivity name = Robolectric.buildActivity(BoxNameActivity.class, next).setup().get();
		// Pressing next with an empty name must stop at the empty-name toast; the single row for
		// MAC is only expected after "客厅" is typed.
		name.findViewById(R.id.btn_bind_box_name_next).performClick();
		assertEquals(name.getString(R.string.isEmpty_hezi_name), ShadowToast.getTextOfLatestToast());
		((EditText) name.findViewById(R.id.et_bind_name)).setText("客厅");
		name.findViewById(R.id.btn_bind_box_name_next).performClick();
		assertEquals(1, new BoxRepository(app).queryByMac(MAC).size());
		next = shadowOf(name).getNextStartedActivity();
		assertEquals(BindBoxActivity.class.getName(), next.getComponent().getClassName());

		BindBoxActivity boxes = Robolectric.buildActivity(BindBoxActivity.class, next).setup().get();
		ListView boxList = (ListView) boxes.findViewById(R.id.hezi_list);
		assertEquals(1, boxList.getAdapter().getCount());
		// Tapping the bound box opens the remote home screen, named by string, and makes that box
		// the app's current target, so its address must equal MAC.
		shadowOf(boxList).performItemClick(0);
		next = shadowOf(boxes).getNextStartedActivity();
		assertEquals("com.elrario.remotecontrol.MyYkqActivity", next.getComponent().getClassName());
		assertEquals(MAC, AppApplication.getInstance().getTelecontrolCallback().getAddress());

		// The same entry on the first screen that opened the search now opens the box list,
		// because a box for MAC is now stored.
		wuye.findViewById(R.id.app_box_item).performClick();
		assertEquals(BindBoxActivity.class.getName(), shadowOf(wuye).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCancelledPairingDoesNotGoOnToNaming() throws Exception {
		// Built without an intent, the pairing screen gets its device through this static field,
		// which must be set before setup() runs.
		PeiDuiActivity.device = device;
		PeiDuiActivity pair = Robolectric.buildActivity(PeiDuiActivity.class).setup().get();
		((EditText) pair.findViewById(R.id.peidui_code)).setText("123456");
		pair.findViewById(R.id.peidui_btn).performClick();
		// Cancelling the progress dialog while pairing is in flight must leave the screen open and
		// start nothing, even after settle() lets any reply arrive.
		pair.progressDialog.cancel();
		settle();
		assertNull(shadowOf(pair).getNextStartedActivity());
		assertFalse(pair.isFinishing());
	}

	@Test
	public void aBoxAlreadyBoundIsNotPairedAgain() throws Exception {
		// bindBox() stores MAC first, so tapping the found device shows the already-bound toast.
		// An empty received list shows that no pairing frame went to the box.
		bindBox();
		SousuoHezi_Activity search = Robolectric.buildActivity(SousuoHezi_Activity.class).setup().get();
		search.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		settle();
		shadowOf((ListView) search.findViewById(R.id.devicelist)).performItemClick(0);
		assertEquals(search.getString(R.string.activities_aclistdate_likecz), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		assertTrue(box.getReceived().isEmpty());
	}
}
