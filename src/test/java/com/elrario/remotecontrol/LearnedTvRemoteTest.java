/*
 * Learns a 21-key TV remote by hand, going from the box list through the add menu, naming, the
 * drag editor and the style picker to the learn screen. Learned codes are kept in
 * StudyYkqTwoActivity's static studiedNames by key slot, and the test screen and save step read
 * them from there. The home controller is paused while the flow runs and resumed at the end, so
 * the home list must reload and show the saved remote. A second test opens a stored type "2"
 * remote directly and checks that a held key stops repeating on ACTION_CANCEL as well as on UP.
 */
package com.elrario.remotecontrol;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.RemoteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A 21-key TV remote learned key by key at the box, tried, saved, and listed on the box home. */
@RunWith(RobolectricTestRunner.class)
public class LearnedTvRemoteTest extends BoxTest {

	/**
	 * A null adapter or an empty list gives false. Rows that are not RemoteInfo, such as the box's
	 * own entries, are skipped, so only a saved remote with this exact name counts.
	 */
	private static boolean listed(ListAdapter list, String name) {
		for (int i = 0; list != null && i < list.getCount(); i++) {
			if (list.getItem(i) instanceof RemoteInfo && name.equals(((RemoteInfo) list.getItem(i)).getName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void tvKeysLearnedTriedSavedAndListed() throws Exception {
		bindBox();
		BindBoxActivity boxes = Robolectric.buildActivity(BindBoxActivity.class).setup().get();
		shadowOf((ListView) boxes.findViewById(R.id.hezi_list)).performItemClick(0);
		Intent intent = shadowOf(boxes).getNextStartedActivity();
		ActivityController<MyYkqActivity> homeController = Robolectric.buildActivity(MyYkqActivity.class, intent).setup();
		MyYkqActivity home = homeController.get();
		settle();
		home.findViewById(R.id.my_search).performClick();
		// Pausing home here lets resume() at the end run its refresh, which is the part the last
		// assert depends on.
		homeController.pause();
		AddYkqActivity add = next(home, AddYkqActivity.class);
		add.findViewById(R.id.tv_bluetooth).performClick();
		ClickAddActivity naming = next(add, ClickAddActivity.class);
		((EditText) naming.findViewById(R.id.et_keying)).setText("卧室电视");
		naming.findViewById(R.id.clickadd_confirm).performClick();
		DragViewActivity drag = next(naming, DragViewActivity.class);
		settle();
		drag.findViewById(R.id.setK).performClick();
		StyleYkqActivity style = next(drag, StyleYkqActivity.class);
		style.findViewById(R.id.style_tv_21).performClick();

		final StudyYkqTwoActivity study = next(style, StudyYkqTwoActivity.class);
		// Keys can only be learned once the panel reports expanded; clicking earlier would test a
		// half-built layout.
		await(() -> study.panelExpanded);
		// nothing learned yet: no way on to the test page
		study.findViewById(R.id.study21_k26).performClick();
		assertEquals(study.getString(R.string.study_key_first), ShadowToast.getTextOfLatestToast());
		box.pressKeyToLearn("10EF08F7");
		study.findViewById(R.id.study21_k0).performClick();
		// Slot numbers differ from the view ids: k0 fills slot 1 here, and k23 fills slot 11.
		await(() -> StudyYkqTwoActivity.studiedNames.containsKey(1));
		box.pressKeyToLearn("10EF40BF");
		study.findViewById(R.id.study21_k23).performClick();
		await(() -> StudyYkqTwoActivity.studiedNames.containsKey(11));
		study.findViewById(R.id.study21_k26).performClick();

		CeshiTwoActivity test = next(study, CeshiTwoActivity.class);
		settle();
		// ykq_11 on the test page sends the code learned on k23, in slot 11, which is why
		// "10EF40BF" is awaited at the box.
		test.findViewById(R.id.ykq_11).performClick();
		final String sent = CommandBuilder.buildSendCommand(app, MAC, CommandBuilder.CMD_SEND, "10EF40BF");
		await(() -> box.getReceived().contains(sent));
		assertTrue(box.getReceived().contains(sent));
		test.findViewById(R.id.btn_type_create).performClick();

		SetOverActivity over = next(test, SetOverActivity.class);
		over.findViewById(R.id.over_btn).performClick();
		List<RemoteInfo> saved = new BoxRepository(app).findRemotes(MAC, "卧室电视");
		assertEquals(1, saved.size());
		// The saved row has type "2", and the two learned slots land in power (k0) and volumePlus
		// (k23).
		assertEquals("2", saved.get(0).getType());
		assertEquals("10EF08F7", saved.get(0).getPower());
		assertEquals("10EF40BF", saved.get(0).getVolumePlus());
		assertEquals(YKqTypeTwoActivity.class.getName(), shadowOf(over).getNextStartedActivity().getComponent().getClassName());
		// Finishing closes every screen from the add menu onward, so only home stays on the stack.
		assertTrue(over.isFinishing() && study.isFinishing() && drag.isFinishing() && add.isFinishing());

		// back on the box home, which asks the box for its list again and adds the saved remotes
		homeController.resume();
		final ListView list = (ListView) home.findViewById(R.id.first_list);
		await(() -> listed(list.getAdapter(), "卧室电视"));
		assertTrue(listed(list.getAdapter(), "卧室电视"));
	}

	@Test
	public void aHeldKeyStopsRepeatingWhenTheTouchIsCancelled() throws Exception {
		bindBox();
		RemoteInfo remote = new RemoteInfo();
		remote.setBoxMac(MAC);
		remote.setName("卧室电视");
		remote.setType("2");
		// Only the right code is stored, and the test expects a held input key to send that same
		// code.
		remote.setRightCode("10EF40BF");
		new BoxRepository(app).insertRemote(remote);
		Intent intent = new Intent(app, YKqTypeTwoActivity.class).putExtra("ykq_name", "卧室电视");
		YKqTypeTwoActivity tv = Robolectric.buildActivity(YKqTypeTwoActivity.class, intent).setup().get();
		settle();
		View input = tv.findViewById(R.id.ykq_type2_b_input);
		input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(1500);
		settle();
		assertTrue(box.getReceived().contains(CommandBuilder.buildSendCommand(app, MAC, CommandBuilder.CMD_SEND, "10EF40BF")));
		// CANCEL must stop the repeat just as UP does; the frame count is then taken and must not
		// grow over the next second.
		input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		settle();
		int sent = box.getReceived().size();
		Thread.sleep(1000);
		settle();
		assertEquals(sent, box.getReceived().size());
	}
}
