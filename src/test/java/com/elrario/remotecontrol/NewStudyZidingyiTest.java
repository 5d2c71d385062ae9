package com.elrario.remotecontrol;

import android.app.Activity;
import android.widget.GridView;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.RemoteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A saved custom remote opened for relearning: its mute key learned again at the box and saved, the other keys kept. */
@RunWith(RobolectricTestRunner.class)
public class NewStudyZidingyiTest extends BoxTest {

	@Test
	public void muteKeyRelearnedAndSaved() throws Exception {
		bindBox();
		// a custom remote as DragViewTestActivity saves it: mute and OK on the grid's first two cells
		RemoteInfo custom = new RemoteInfo();
		custom.setName("机顶盒");
		custom.setMac(MAC);
		custom.setKeyLayout("[{\"0\":\"jinyin\"},{\"1\":\"ok\"}]");
		custom.setMuteKey("10EF00FF");
		custom.setOkKey("1A2B3C");
		BoxRepository repository = new BoxRepository(app);
		repository.insert(custom);

		// opened from a screen of the box with the stored remote
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		NewStudyZidingyiYkqActivity.launch(caller, repository.findRemotes(MAC, "机顶盒").get(0));
		final NewStudyZidingyiYkqActivity study = next(caller, NewStudyZidingyiYkqActivity.class);
		await(() -> study.connected);
		GridView grid = (GridView) study.findViewById(R.id.gv_smart_remote);
		assertEquals("jinyin", grid.getAdapter().getItem(0));

		box.pressKeyToLearn("10EFF00F");
		grid.getChildAt(0).performClick();
		await(() -> NewStudyZidingyiYkqActivity.keyCodes.containsKey("jinyin"));
		study.findViewById(R.id.tv_save_zidingyi).performClick();
		assertTrue(study.isFinishing());

		// saved as a new row of the box, the layout and the OK key as they were
		List<RemoteInfo> saved = repository.findRemotes(MAC, "机顶盒");
		RemoteInfo relearned = saved.get(saved.size() - 1);
		assertEquals("10EFF00F", relearned.getMute());
		assertEquals("1A2B3C", relearned.getComplete());
		assertEquals("[{\"0\":\"jinyin\"},{\"1\":\"ok\"}]", relearned.getKeyData());
	}
}
