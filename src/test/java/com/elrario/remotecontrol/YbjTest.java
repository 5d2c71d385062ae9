/*
 * Names keys of a door device on the set screen, saves them, and drives the key grid that the save
 * opens. nameKeysAndSave fills key 1 and key 3, confirms, and builds YbjActivity from the intent
 * the set screen started. The grid then holds only the named keys, and a tap toggles that key's
 * own channel on box. The last test checks that a typed but unsaved name survives the set screen
 * being stopped and restarted.
 */
package com.elrario.remotecontrol;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.KeyItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Custom keys: name some of the 30 keys, save, and switch them on the box from the key grid. */
@RunWith(RobolectricTestRunner.class)
public class YbjTest extends BoxTest {
	private static final String DOORS = "123456789098765432101234";

	/**
	 * Key 3 is typed with spaces that the save trims, as the repository query in the first test
	 * reads back.
	 */
	private YbjActivity nameKeysAndSave() {
		KeyItem item = new KeyItem();
		item.setName("门禁");
		item.setTypeLabel("4");
		item.setAddress(MAC);
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		YbjSetActivity.launch(from, "门禁", item, "4");
		YbjSetActivity set = Robolectric.buildActivity(YbjSetActivity.class, shadowOf(from).getNextStartedActivity())
				.setup().get();
		((EditText) set.findViewById(R.id.edt_key1)).setText("大门");
		((EditText) set.findViewById(R.id.edt_key3)).setText(" 车库 ");
		set.findViewById(R.id.btn_set).performClick();
		Intent next = shadowOf(set).getNextStartedActivity();
		assertEquals(YbjActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(YbjActivity.class, next).setup().get();
	}

	@Test
	public void nameKeysThenSwitchThemOnTheBox() throws Exception {
		bindBox();
		box.addSubDevice("521", DOORS, 30);
		YbjActivity ybj = nameKeysAndSave();
		List<KeyItem> saved = new BoxRepository(app).query("门禁", "4");
		assertEquals("车库", saved.get(0).getKey3());
		settle();
		GridView grid = (GridView) ybj.findViewById(R.id.id_gridview);
		// Only the two named keys of the 30 are shown.
		assertEquals(2, grid.getAdapter().getCount());
		// Grid position 1 is key 3, so the tap switches channel 3, not 2: a key keeps its own
		// number whatever its place in the grid.
		grid.performItemClick(null, 1, 1);
		settle();
		assertEquals(1, box.getChannelState(DOORS, 3));
		// The adapter marks the item on, and a second tap turns the channel back to 0.
		assertEquals(1, ybj.adapter.getItem(1).getStatus());
		grid.performItemClick(null, 1, 1);
		settle();
		assertEquals(0, box.getChannelState(DOORS, 3));
	}

	@Test
	public void keysOfADeviceTheBoxDoesNotKnowAreRefused() throws Exception {
		bindBox();
		// DOORS is never added to box, so a key tap shows error.
		YbjActivity ybj = nameKeysAndSave();
		settle();
		((GridView) ybj.findViewById(R.id.id_gridview)).performItemClick(null, 0, 0);
		settle();
		assertEquals(ybj.getString(R.string.error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unsavedKeyNamesSurviveLeavingTheScreen() throws Exception {
		// No bindBox: the set screen opens with key 1 already named 大门, which fills its field.
		KeyItem item = new KeyItem();
		item.setName("门禁");
		item.setKey1("大门");
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		YbjSetActivity.launch(from, "门禁", item, "4");
		ActivityController<YbjSetActivity> set = Robolectric.buildActivity(YbjSetActivity.class,
				shadowOf(from).getNextStartedActivity()).setup();
		EditText key1 = (EditText) set.get().findViewById(R.id.edt_key1);
		assertEquals("大门", key1.getText().toString());
		key1.setText("前门");
		// The full stop-and-restart cycle leaves the unsaved edit 前门 in place.
		set.pause().stop().restart().start().resume();
		assertEquals("前门", key1.getText().toString());
	}
}
