/*
 * Saves two remotes under the bound box and opens the public remote list. It then deletes the
 * first remote through its swipe menu's button and checks that the adapter and the repository both
 * drop it.
 */
package com.elrario.remotecontrol;

import android.view.ViewGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorsario.lock.R;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.RemoteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The public remote list shows the current box's remotes; its swipe menu deletes one. */
@RunWith(RobolectricTestRunner.class)
public class PublicYkqTest extends BoxTest {

	/**
	 * Inserts a type 1 remote tied only to the box MAC and its name.
	 */
	private void saveRemote(String name) {
		RemoteInfo remote = new RemoteInfo();
		remote.setBoxMac(MAC);
		remote.setName(name);
		remote.setType("1");
		new BoxRepository(app).insertRemote(remote);
	}

	@Test
	public void swipeDeleteRemovesTheRemote() throws Exception {
		bindBox();
		saveRemote("客厅电视");
		saveRemote("卧室空调");
		Public_Ykq_Activity screen = Robolectric.buildActivity(Public_Ykq_Activity.class).setup().get();
		assertEquals(screen.getString(R.string.public_yk_qi), ((TextView) screen.findViewById(R.id.title)).getText().toString());
		SwipeMenuListView list = (SwipeMenuListView) screen.findViewById(R.id.menu_listView);
		assertEquals(2, list.getAdapter().getCount());

		// the row's delete button, as a left swipe shows it
		list.smoothOpenMenu(0);
		// The row view, built after the menu is opened, holds the menu as child 1, and that menu's
		// child 0 is the delete button.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		ViewGroup menu = (ViewGroup) row.getChildAt(1);
		assertEquals(screen.getString(R.string.dingshi_delete), ((TextView) menu.getChildAt(0)).getText().toString());
		menu.getChildAt(0).performClick();

		// The list shrinks to the second remote, and the repository keeps one row for the box with
		// none left under the deleted name.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("卧室空调", list.getAdapter().getItem(0));
		assertTrue(new BoxRepository(app).findRemotes(MAC, "客厅电视").isEmpty());
		assertEquals(1, new BoxRepository(app).getRemotes(MAC).size());
	}
}
