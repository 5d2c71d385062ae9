/*
 * Two view checks for visitor screens. The follower list started through
 * VisitorFllowerListFragment.start renders one row per FollowerArr it is given, in order. The
 * visitor approval screen builds two tabs whose selection stays in step with its ViewPager. Each
 * test builds the page in TitleBarFragmentActivity and settles before reading adapters.
 */
package com.dorsario.lock.service.visitor;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppTest;
import com.dorsario.lock.R;
import com.dorsario.lock.service.visitor.bean.FollowerArr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisitorListsTest extends AppTest {

	/**
	 * Builds a follower with only a name and phone, the two fields the row displays.
	 */
	private static FollowerArr follower(String name, String phone) {
		FollowerArr follower = new FollowerArr();
		follower.setName(name);
		follower.setPhone(phone);
		return follower;
	}

	@Test
	public void theFollowerListShowsEachFollowerPassedToIt() throws Exception {
		ArrayList<FollowerArr> list = new ArrayList<>();
		list.add(follower("张三", "13800000001"));
		list.add(follower("李四", "13800000002"));
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// start only launches an intent from the caller, carrying the list; that intent is then
		// built as the real page.
		VisitorFllowerListFragment.start(caller, list);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		settle();

		assertEquals("随行人员", activity.getTitleBar().getTitle().toString());
		ListView rows = (ListView) activity.findViewById(R.id.ptr_list);
		assertEquals(2, rows.getAdapter().getCount());
		// Reading row 1 checks order as well: the second follower given is the second row shown.
		View second = rows.getAdapter().getView(1, null, rows);
		assertEquals("李四", ((TextView) second.findViewById(R.id.follow_name)).getText().toString());
		assertEquals("13800000002", ((TextView) second.findViewById(R.id.follow_phone)).getText().toString());
	}

	@Test
	public void theApprovalScreenHasAWaitingAndADoneTab() throws Exception {
		Intent intent = TitleBarFragmentActivity.createIntent(app, "访客审批", null, VisitorApprovalFragment.class);
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		settle();

		TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout_meeting_approval);
		assertEquals(2, tabs.getTabCount());
		assertEquals("待审批", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals(0, tabs.getSelectedTabPosition());
		// The waiting tab's list is the ptr_list inside the pager's first child page.
		ListView waiting = (ListView) ((ViewPager) activity.findViewById(R.id.vp_meeting_approval)).getChildAt(0).findViewById(R.id.ptr_list);
		// Each page asked for brings three placeholder requests
		assertEquals(0, waiting.getAdapter().getCount() % 3);
		// Only the first row's title is read, which holds whatever number of pages was loaded.
		View first = waiting.getAdapter().getView(0, null, waiting);
		assertEquals("访客申请", ((TextView) first.findViewById(R.id.tv_visitor_approval_title)).getText().toString());

		// Clicking tab 1 moves the pager to page 1 and the tab selection with it, showing the two
		// are linked.
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_meeting_approval)).getCurrentItem());
		assertEquals(1, tabs.getSelectedTabPosition());
	}
}
