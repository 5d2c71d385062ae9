/*
 * Drives the waiting-for-approval meeting list against the test API store. A helper posts a
 * booking through the addMeeting endpoint with a one-node flow whose approver is the signed-in
 * staff member. The test then opens the list fragment inside TitleBarFragmentActivity, reads the
 * rendered row, and exercises reject and agree. The store is the shared state: the booking inserts
 * into Meetings, and the Status field is read back from it to tell whether an action reached the
 * server. The booking has to happen before the activity is set up and settled, or the list would
 * not contain it.
 */
package com.dorsario.lock.service.meeting;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppTest;
import com.dorsario.lock.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeetingApprovalWaitingFragmentTest extends AppTest {

	/** A colleague books a room; its flow's only node names the signed-in staff (张明) as approver. */
	private JsonObject book(String title, long start) throws Exception {
		// The room, its flow's node and both staff Ids are looked up first, so the posted
		// MeetingFlowNode entry points that node at the signed-in staff member.
		JsonObject room = api.getStore().first("MeetingRooms", "Name", "大会议厅");
		JsonObject node = api.getStore().first("MeetingFlowNodes", "FlowId", room.get("FlowId").getAsString());
		String me = api.getStore().first("Staff", "Name", "张明").get("Id").getAsString();
		String colleague = api.getStore().first("Staff", "Name", "王芳").get("Id").getAsString();
		// MeetingType "2" is what the row later shows as 外部会议. EndTime is start + 3600, so the
		// times are epoch seconds and the meeting lasts one hour. FlowId and NodeId are
		// concatenated unquoted into the JSON array.
		post("VSMO/Meeting/MeetingApp/addMeeting", "MeetingRoomId", room.get("Id").getAsString(), "StaffId", colleague,
				"MeetingType", "2", "Title", title, "StartTime", String.valueOf(start), "EndTime", String.valueOf(start + 3600),
				"Remark", title, "MeetingAccounts", colleague,
				"MeetingFlowNode", "[{\"FlowId\":" + room.get("FlowId").getAsString() + ",\"NodeId\":" + node.get("NodeId").getAsString() + ",\"StaffId\":" + me + "}]");
		// The booked meeting is fetched again by its title, so the title must be unique in the
		// store for this to return the right row.
		return api.getStore().first("Meetings", "Title", title);
	}

	@Test
	public void listsTheMeetingsToApproveAndAgreesToOne() throws Exception {
		// Start time in epoch seconds, two days (172800 s) ahead, so the meeting is still in the
		// future when the list loads.
		long start = System.currentTimeMillis() / 1000 + 2 * 24 * 3600;
		JsonObject meeting = book("客户方案评审", start);
		Intent intent = TitleBarFragmentActivity.createIntent(app, "待审批会议", null, MeetingApprovalWaitingFragment.class);
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		// Lets the list request finish; without it the adapter could still be empty when counted.
		settle();

		ListView list = (ListView) activity.findViewById(R.id.ptr_list);
		assertEquals(1, list.getAdapter().getCount());
		// getView with a null convertView inflates and binds a fresh row, and its buttons are
		// clicked below through the listeners set during binding.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("客户方案评审", ((TextView) row.findViewById(R.id.tv_meeting_mine_name)).getText().toString());
		assertEquals("大会议厅", ((TextView) row.findViewById(R.id.tv_meeting_room_name)).getText().toString());
		assertEquals("外部会议", ((TextView) row.findViewById(R.id.btn_type)).getText().toString());
		assertEquals("审批中", ((TextView) row.findViewById(R.id.btn_state)).getText().toString());

		// rejecting without a reason keeps the dialog open and sends nothing
		row.findViewById(R.id.btn_reject).performClick();
		// The reason dialog is the latest one shown; pressing its positive button with an empty
		// field must raise the toast and leave the dialog open.
		Dialog reason = ShadowDialog.getLatestDialog();
		reason.findViewById(R.id.component_dialog_positive).performClick();
		assertEquals("请输入附言", ShadowToast.getTextOfLatestToast());
		assertTrue(reason.isShowing());
		reason.dismiss();
		// Status still 1 (pending) proves no reject request reached the store.
		assertEquals(1, api.getStore().first("Meetings", "Id", meeting.get("Id").getAsString()).get("Status").getAsInt());

		// Agreeing goes through a confirmation dialog whose positive button sends the approval.
		row.findViewById(R.id.btn_agree).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.component_dialog_positive).performClick();
		settle();
		assertEquals("已同意", ShadowToast.getTextOfLatestToast());
		// Status moves from 1 to 2, and the list reloads with no rows, so the empty view shows its
		// text.
		assertEquals(2, api.getStore().first("Meetings", "Id", meeting.get("Id").getAsString()).get("Status").getAsInt());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("没有待审批会议", ((TextView) activity.findViewById(R.id.ptr_empty)).getText().toString());
	}
}
