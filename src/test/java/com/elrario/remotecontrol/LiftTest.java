/*
 * Opens the lift screen for a stored type "5" remote whose sub-device address is LIFT. Taps are
 * checked against the channel states the box keeps for that sub-device and against the label
 * colours and item states the screen holds. When the box has no such sub-device, the tap is
 * refused with an error toast and the item stays off.
 */
package com.elrario.remotecontrol;

import android.app.Activity;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.RemoteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Lift control: doors and floors toggle on the box's lift sub-device. */
@RunWith(RobolectricTestRunner.class)
public class LiftTest extends BoxTest {
	private static final String LIFT = "521000000000000000000009";

	/**
	 * Stores the remote, copies the returned row id back into it (the long cut to int), and starts
	 * the screen through its static start() from a plain Activity, building it from the intent
	 * that produced.
	 */
	private DiantiYkqActivity open() {
		RemoteInfo remote = new RemoteInfo();
		remote.setBoxMac(MAC);
		remote.setMac(LIFT);
		remote.setName("1号梯");
		remote.setType("5");
		remote.setId((int) new BoxRepository(app).insertRemote(remote));
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		DiantiYkqActivity.start(from, null, remote.getName(), remote);
		return Robolectric.buildActivity(DiantiYkqActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	@Test
	public void openTheFrontDoorAndCallAFloor() throws Exception {
		bindBox();
		// Registers LIFT with the box, so later frames for it are accepted and their channel
		// states recorded.
		box.addSubDevice("521", LIFT, 22);
		DiantiYkqActivity lift = open();
		settle();
		lift.findViewById(R.id.model_door_first_button).performClick();
		settle();
		// The front-door button drives channel 7, and once the box accepts it the status line
		// shows the accepted text.
		assertEquals(1, box.getChannelState(LIFT, 7));
		assertEquals(lift.getString(R.string.open_accept), ((TextView) lift.findViewById(R.id.status_text)).getText().toString());
		lift.findViewById(R.id.c_item_layout).performClick();
		settle();
		// The c item drives channel 3, and its label turns white once on.
		assertEquals(1, box.getChannelState(LIFT, 3));
		assertEquals(lift.getResources().getColor(R.color.white), lift.itemLabel3.getCurrentTextColor());
	}

	@Test
	public void aLiftTheBoxDoesNotKnowIsRefused() throws Exception {
		bindBox();
		DiantiYkqActivity lift = open();
		settle();
		// No addSubDevice call here, so the box rejects the second door's frame: an error toast
		// shows and item 8 stays false.
		lift.findViewById(R.id.model_door_second_button).performClick();
		settle();
		assertEquals(lift.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		assertFalse(lift.itemStates.get(8));
	}

	@Test
	public void theCallItemShowsOnAndThenOffAgain() throws Exception {
		bindBox();
		box.addSubDevice("521", LIFT, 22);
		DiantiYkqActivity lift = open();
		settle();
		lift.findViewById(R.id.zhao_item_layout).performClick();
		settle();
		assertEquals(1, box.getChannelState(LIFT, 21));
		assertEquals(lift.getResources().getColor(R.color.white), lift.itemLabel21.getCurrentTextColor());
		// A second tap on the same item turns it back off, and its label goes from white back to
		// the orange text colour.
		lift.findViewById(R.id.zhao_item_layout).performClick();
		settle();
		assertEquals(lift.getResources().getColor(R.color.text_orign), lift.itemLabel21.getCurrentTextColor());
	}
}
