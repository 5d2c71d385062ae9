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

/** A saved TV remote opened in the 21-key style for relearning: volume up learned at the box and saved, the power key kept. */
@RunWith(RobolectricTestRunner.class)
public class NewStudyStyle2Test extends BoxTest {

	@Test
	public void volumeUpRelearnedAndSaved() throws Exception {
		bindBox();
		// a TV remote as SetOverActivity saves it, with its power key learned
		RemoteInfo tv = new RemoteInfo();
		tv.setName("客厅电视");
		tv.setMac(MAC);
		tv.setType("2");
		tv.setPowerCode("10EF08F7");
		BoxRepository repository = new BoxRepository(app);
		repository.insert(tv);

		// opened from a screen of the app, as its missing caller would
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		NewStudyStyle_2_Activity.launch(from, repository.findRemotes(MAC, "客厅电视").get(0));
		final NewStudyStyle_2_Activity study = next(from, NewStudyStyle_2_Activity.class);
		await(() -> study.connected);
		// the stored power key shows as learned
		assertTrue(NewStudyStyle_2_Activity.keyStudied.get(1));

		box.pressKeyToLearn("10EF40BF");
		study.findViewById(R.id.ib_style2_10).performClick();
		await(() -> NewStudyStyle_2_Activity.keyStudied.get(10));
		study.findViewById(R.id.tv_complete).performClick();
		assertEquals(study.getString(R.string.local_remote_controller_add_success), ShadowToast.getTextOfLatestToast());
		assertTrue(study.isFinishing());

		// saved as a new row of the box with both keys
		List<RemoteInfo> saved = repository.findRemotes(MAC, "客厅电视");
		RemoteInfo relearned = saved.get(saved.size() - 1);
		assertEquals(2, saved.size());
		assertEquals("10EF40BF", relearned.getVolumePlus());
		assertEquals("10EF08F7", relearned.getPower());
		assertEquals("2", relearned.getType());
	}
}
