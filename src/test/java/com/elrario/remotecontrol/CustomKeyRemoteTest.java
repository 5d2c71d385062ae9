/*
 * Builds a custom remote by hand, starting from the box list and going through the add menu,
 * naming, drag editor and test screens to the saved database row. One key is moved from the key
 * pager onto the grid with a real drop event, learned from the box, then pressed on the test
 * screen. The frame the box receives is compared with one built by CommandBuilder for the same MAC
 * and code, so the check is about which code goes out, not how the frame is formatted. Static maps
 * on DragViewActivity carry the learned codes between screens.
 */
package com.elrario.remotecontrol;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.RemoteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A custom remote from the box home's add menu: one key dragged onto the grid, learned at the box, tried, saved. */
@RunWith(RobolectricTestRunner.class)
public class CustomKeyRemoteTest extends BoxTest {

	@Test
	public void keyDraggedLearnedTriedAndSaved() throws Exception {
		bindBox();
		BindBoxActivity boxes = Robolectric.buildActivity(BindBoxActivity.class).setup().get();
		shadowOf((ListView) boxes.findViewById(R.id.hezi_list)).performItemClick(0);
		// next() checks the class the tap started and builds it, so a tap that starts the wrong
		// screen fails here.
		MyYkqActivity home = next(boxes, MyYkqActivity.class);
		settle();
		home.findViewById(R.id.my_search).performClick();
		AddYkqActivity add = next(home, AddYkqActivity.class);
		add.findViewById(R.id.tv_bluetooth).performClick();
		ClickAddActivity naming = next(add, ClickAddActivity.class);
		((EditText) naming.findViewById(R.id.et_keying)).setText("机顶盒");
		naming.findViewById(R.id.clickadd_confirm).performClick();

		final DragViewActivity drag = next(naming, DragViewActivity.class);
		// The drag editor must be connected to the box before a key is learned, or the learn
		// request would have nowhere to go.
		await(() -> drag.connected);
		// swipe to the third page of keys, long press OK, drop it on the grid's first cell
		((ViewPager) drag.findViewById(R.id.pager)).setCurrentItem(2);
		// Idling the main looper lets the pager build its third page, where key_ok lives; without
		// it findViewById would return null.
		shadowOf(Looper.getMainLooper()).idle();
		drag.findViewById(R.id.key_ok).performLongClick();
		GridView grid = (GridView) drag.findViewById(R.id.keyGrid);
		View root = drag.findViewById(R.id.ykq_root_layout);
		int[] cell = new int[2];
		int[] origin = new int[2];
		// Drop coordinates are relative to the root layout, so the cell's window position minus
		// the root's, plus 2 px so the drop lands inside the cell. For example, a cell at (40,
		// 300) and a root at (0, 80) give a drop at (42, 222).
		grid.getChildAt(0).getLocationInWindow(cell);
		root.getLocationInWindow(origin);
		root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
		root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
				.setX(cell[0] - origin[0] + 2).setY(cell[1] - origin[1] + 2).build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ok", grid.getAdapter().getItem(0));

		// The box is primed with the code first, and clicking the placed cell then asks it to
		// learn; the code shows up under "ok" in the static keyCommands.
		box.pressKeyToLearn("1A2B3C");
		grid.getChildAt(0).performClick();
		await(() -> DragViewActivity.keyCommands.containsKey("ok"));
		drag.findViewById(R.id.test).performClick();
		DragViewTestActivity test = next(drag, DragViewTestActivity.class);
		settle();
		((GridView) test.findViewById(R.id.test_keyGrid)).getChildAt(0).performClick();
		final String sent = CommandBuilder.buildSendCommand(app, MAC, CommandBuilder.CMD_SEND, "1A2B3C");
		await(() -> box.getReceived().contains(sent));
		assertTrue(box.getReceived().contains(sent));

		test.findViewById(R.id.save_btn).performClick();
		List<RemoteInfo> saved = new BoxRepository(app).findRemotes(MAC, "机顶盒");
		assertEquals(1, saved.size());
		// keyData maps grid cell "0" to the key name "ok", and the learned code is kept apart in
		// the complete field.
		assertEquals("[{\"0\":\"ok\"}]", saved.get(0).getKeyData());
		assertEquals("1A2B3C", saved.get(0).getComplete());
		// Saving must close the test, drag and add screens together, so the user lands back on the
		// box home.
		assertTrue(test.isFinishing() && drag.isFinishing() && add.isFinishing());
	}
}
