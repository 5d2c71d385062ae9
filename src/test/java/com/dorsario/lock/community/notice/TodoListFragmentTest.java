package com.dorsario.lock.community.notice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppTest;
import com.dorsario.lock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TodoListFragmentTest extends AppTest {

	/**
	 * Builds the TitleBarFragmentActivity the intent names through its full lifecycle, then
	 * settles, so views are read only after work queued during creation has finished.
	 */
	private TitleBarFragmentActivity open(Intent intent) throws Exception {
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheTodosDeletesOneAndApprovesAMakeUp() throws Exception {
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		TodoListFragment.start(launcher);
		TitleBarFragmentActivity activity = open(shadowOf(launcher).getNextStartedActivity());
		ListView list = (ListView) activity.findViewById(R.id.ptr_list);
		assertEquals(2, list.getAdapter().getCount());
		View meeting = list.getAdapter().getView(0, null, list);
		assertEquals("会议审批", text(meeting, R.id.tv_title));
		assertEquals("申请人: 李强", text(meeting, R.id.tv_name));
		View makeUp = list.getAdapter().getView(1, null, list);
		assertEquals("补卡原因: 忘记打卡", text(makeUp, R.id.tv_content));

		meeting.findViewById(R.id.btn_remove).performClick();
		settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, api.getStore().table("Todos").size());

		makeUp = list.getAdapter().getView(0, null, list);
		makeUp.performClick();
		TitleBarFragmentActivity detail = open(shadowOf(activity).getNextStartedActivity());
		assertEquals("王芳", ((TextView) detail.findViewById(R.id.tv_meeting_mine_name)).getText().toString());
		assertEquals("忘记打卡", ((TextView) detail.findViewById(R.id.tv_buka_reason)).getText().toString());
		// A visible action layout shows that the detail page offers approval for this pending
		// request.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_meeting_action_layout).getVisibility());
		detail.findViewById(R.id.btn_buka_send).performClick();
		settle();
		assertEquals("1", api.getStore().first("AttendanceRepairs", "ApplyId", "301").get("AuditStatus").getAsString());
		assertEquals(0, api.getStore().table("Todos").size());
	}
}
