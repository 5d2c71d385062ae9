package com.elrario.remotecontrol;

import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The desktop remote of a sub-device: the box is queried on opening, the first key sends "on" for it. */
@RunWith(RobolectricTestRunner.class)
public class TableYkqTest extends BoxTest {

	@Test
	public void firstKeySendsOnToTheSubDevice() throws Exception {
		bindBox();
		// the hand-over fields its opener sets
		TableYkqActivity.bindCode = "012345678912012345678912";
		TableYkqActivity.titleText = "书房台灯";
		final TableYkqActivity remote = Robolectric.buildActivity(TableYkqActivity.class).setup().get();
		assertEquals("书房台灯", ((TextView) remote.findViewById(R.id.title)).getText().toString());
		await(() -> remote.isConnected);
		assertTrue(remote.isConnected);

		remote.findViewById(R.id.firstButton).performClick();
		final String sent = CommandBuilder.buildControlCommand(app, MAC, "012345678912012345678912", 71, 71);
		await(() -> box.getReceived().contains(sent));
		assertTrue(box.getReceived().contains(sent));
	}
}
