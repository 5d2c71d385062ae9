/*
 * Relearns one key of a stored 24-key remote. The remote is inserted, read back so it carries its
 * database row, and handed to NewStudyStyle_1_Activity.launch. The activity seeds its static
 * learnedKeys from the stored codes. Learning power at the box replaces only that code, and saving
 * updates the same row, so mute survives and the row count stays one.
 */
package com.elrario.remotecontrol;

import android.app.Activity;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.RemoteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A saved 24-key remote learned again: one key taken anew at the box, saved over the stored remote. */
@RunWith(RobolectricTestRunner.class)
public class NewStudyStyle1Test extends BoxTest {

	@Test
	public void aKeyLearnedAgainReplacesItsCodeInTheSavedRemote() throws Exception {
		bindBox();
		RemoteInfo remote = new RemoteInfo();
		remote.setMac(MAC);
		remote.setName("客厅电视");
		remote.setType("1");
		remote.setPowerCode("10EF08F7");
		remote.setMuteCode("10EFF00F");
		BoxRepository repository = new BoxRepository(app);
		repository.insert(remote);
		// Reading the row back gives the RemoteInfo its stored identity, which the save at the end
		// needs to overwrite instead of adding a row.
		RemoteInfo stored = repository.findRemotes(MAC, "客厅电视").get(0);

		// the missing caller hands the stored remote over through launch's static field
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		NewStudyStyle_1_Activity.launch(from, stored);
		final NewStudyStyle_1_Activity study = next(from, NewStudyStyle_1_Activity.class);
		// Slot 1 starts true because a power code is stored, and slot 8 starts false.
		assertTrue(NewStudyStyle_1_Activity.learnedKeys.get(1));
		assertTrue(!NewStudyStyle_1_Activity.learnedKeys.get(8));
		// Learning before the box connection is up would have no box to ask, so the test waits on
		// connected.
		await(() -> study.connected);

		box.pressKeyToLearn("20DF10EF");
		study.findViewById(R.id.key_power).performClick();
		await(() -> NewStudyStyle_1_Activity.keyNames.containsKey(1));
		// Saving shows the success toast and closes the screen at once; the row count of one shows
		// that it updated and did not insert.
		study.findViewById(R.id.btn_right_top).performClick();

		assertEquals(study.getString(R.string.save_success_txt), ShadowToast.getTextOfLatestToast());
		assertTrue(study.isFinishing());
		List<RemoteInfo> saved = repository.findRemotes(MAC, "客厅电视");
		assertEquals(1, saved.size());
		assertEquals("20DF10EF", saved.get(0).getPower());
		assertEquals("10EFF00F", saved.get(0).getMute());
	}
}
