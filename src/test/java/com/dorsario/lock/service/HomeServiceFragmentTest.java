package com.dorsario.lock.service;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.dorsario.stub.api.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeServiceFragmentTest extends LoggedInTest {

	private RecyclerView openServices() throws Exception {
		Intent intent = TitleBarFragmentActivity.createIntent(app, "服务", null, HomeServiceFragment.class);
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.ptr_recycler);
		// the first request of a run also starts the HTTP client: give it a few rounds
		for (int i = 0; i < 10 && list.getAdapter().getItemCount() < 3 && ShadowToast.getLatestToast() == null; i++) {
			settle();
		}
		return list;
	}

	/** Binds row position of the list the way the RecyclerView would and returns its view. */
	private static View row(RecyclerView list, int position) {
		RecyclerView.Adapter adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
		adapter.onBindViewHolder(holder, position);
		return holder.itemView;
	}

	private static String cell(View row, int line, int column) {
		LinearLayout items = (LinearLayout) row.findViewById(R.id.service_items);
		LinearLayout cell = (LinearLayout) ((LinearLayout) items.getChildAt(line)).getChildAt(column);
		return cell.getVisibility() == View.VISIBLE ? ((TextView) cell.getChildAt(cell.getChildCount() - 1)).getText().toString() : "";
	}

	@Test
	public void showsTheServicesOfTheServerAndTheCachedOnesWhenItFails() throws Exception {
		logIn("13912340011");
		RecyclerView list = openServices();

		// two components and the footer; the directory (type 2) starts with its placeholder slot
		assertEquals(3, list.getAdapter().getItemCount());
		View directory = row(list, 0);
		assertEquals("常用服务", ((TextView) directory.findViewById(R.id.service_title)).getText().toString());
		assertEquals("", cell(directory, 0, 0));
		assertEquals("会议室预约", cell(directory, 0, 1));
		assertEquals("报修", cell(directory, 1, 0));
		assertEquals("社区公告", ((TextView) row(list, 1).findViewById(R.id.service_title)).getText().toString());
		assertEquals("本周六上午停水通知", cell(row(list, 1), 0, 0));

		// the server fails: the page keeps what it cached from the last answer and says why
		api.register("V3/Service/GetServiceInfo2", (req, store) -> ApiServer.fail("-1", "服务暂不可用"));
		list = openServices();
		for (int i = 0; i < 10 && ShadowToast.getLatestToast() == null; i++) {
			settle();
		}
		assertEquals("服务暂不可用", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("常用服务", ((TextView) row(list, 0).findViewById(R.id.service_title)).getText().toString());
	}
}
