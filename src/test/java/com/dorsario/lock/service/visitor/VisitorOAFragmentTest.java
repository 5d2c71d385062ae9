/*
 * Walks the office-visitor registration as a logged-in user. Pass areas are chosen in
 * AreaListActivity, type and reason through picker dialogs, then the form is validated and a
 * preview activity summarizes and submits it. The result is checked both in the OfficeVisitors
 * store and on the form, which ends up cleared with a sharing panel shown. Each sub-activity is
 * built from the intent the form has just started, so the clicks must happen in this order.
 */
package com.dorsario.lock.service.visitor;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisitorOAFragmentTest extends LoggedInTest {

	/** Opens a picker from the form and chooses its first row. */
	private static void pickFirst(TitleBarFragmentActivity activity, int id) throws Exception {
		// Clicks the field, settles so the picker dialog is up, then clicks row 0, passing a
		// freshly inflated row as the clicked view.
		activity.findViewById(id).performClick();
		settle();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.component_picker_list);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
	}

	@Test
	public void anOfficeVisitorIsRegisteredThroughThePreview() throws Exception {
		// Logs in before the page is built so its requests run for that account.
		logIn("13912340031");
		Intent intent = TitleBarFragmentActivity.createIntent(app, "访客登记", null, VisitorOAFragment.class);
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		settle();

		// The pass areas come from the project's list
		activity.findViewById(R.id.tv_visitor_area).performClick();
		AreaListActivity areas = Robolectric.buildActivity(AreaListActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		settle();
		ListView areaList = (ListView) areas.findViewById(R.id.area_list);
		// Two areas are listed; row 0 is checked and confirmed, the area page finishes, and the
		// area's name appears on the form.
		assertEquals(2, areaList.getAdapter().getCount());
		areaList.setItemChecked(0, true);
		areas.findViewById(R.id.area_list_confirm).performClick();
		settle();
		assertTrue(areas.isFinishing());
		assertEquals("A座大堂", ((TextView) activity.findViewById(R.id.tv_visitor_area)).getText().toString());

		pickFirst(activity, R.id.visitor_type_text);
		pickFirst(activity, R.id.visitor_reason_text);
		// The first type row is 客户, which is posted later as VisitorType "1".
		assertEquals("客户", ((TextView) activity.findViewById(R.id.visitor_type_text)).getText().toString());
		((EditText) activity.findViewById(R.id.phone_input)).setText("13800000031");
		((EditText) activity.findViewById(R.id.last_form_input)).setText("远景科技");

		// A missing name stops the form before the preview
		activity.findViewById(R.id.tv_visitor_preview).performClick();
		// With the name empty, the preview shows a toast and starts no activity.
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		((EditText) activity.findViewById(R.id.name_input)).setText("赵六");
		activity.findViewById(R.id.tv_visitor_preview).performClick();
		VisitorOAPreview preview = Robolectric.buildActivity(VisitorOAPreview.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// The preview summary must carry the name, the company and the area name.
		String summary = ((TextView) preview.findViewById(R.id.visitor_preview_text)).getText().toString();
		assertTrue(summary, summary.contains("赵六") && summary.contains("远景科技") && summary.contains("A座大堂"));
		preview.findViewById(R.id.visitor_preview_submit).performClick();
		settle();

		// Exactly one visitor row, with name, phone, type "1", visit type "1" and PassAreaIds
		// equal to the chosen area's Id.
		List<JsonObject> visitors = api.getStore().table("OfficeVisitors");
		assertEquals(1, visitors.size());
		JsonObject visitor = visitors.get(0);
		assertEquals("赵六", visitor.get("Name").getAsString());
		assertEquals("13800000031", visitor.get("Phone").getAsString());
		assertEquals("1", visitor.get("VisitorType").getAsString());
		assertEquals("1", visitor.get("VisitType").getAsString());
		assertEquals(api.getStore().first("OfficeAreas", "Name", "A座大堂").get("Id").getAsString(), visitor.get("PassAreaIds").getAsString());
		assertTrue(preview.isFinishing());
		// Back on the form: cleared, and the invitation is offered for sharing
		assertEquals("", ((EditText) activity.findViewById(R.id.name_input)).getText().toString());
		assertEquals("", ((TextView) activity.findViewById(R.id.tv_visitor_area)).getText().toString());
		// After success the name and area fields are empty and an alert dialog is showing.
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(panel.isShowing());
	}
}
