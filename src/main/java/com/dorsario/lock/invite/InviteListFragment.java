/*
 * Base for the two invitation list pages. A subclass supplies the endpoint and the parser that
 * turns Data into text rows. refresh posts the user id, house id and page 1, then replaces the
 * rows the adapter shows. onCreateView builds the list and calls refresh once, and InviteHandler
 * calls it again on push. The empty view also carries the load-failure message, so its original
 * text is kept and restored after a later success.
 */
package com.dorsario.lock.invite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请记录的一页：向 url 要这套房的第一页记录，每条显示成一行文字；refresh() 重新加载。
 */
abstract class InviteListFragment extends Fragment {
	ListView listView;
	TextView emptyView;
	/**
	 * The layout's empty text is saved because onFailure overwrites emptyView's text.
	 */
	CharSequence emptyText;
	/**
	 * Backing list of the adapter. It is changed in place, so the adapter sees new rows after
	 * notifyDataSetChanged.
	 */
	final List<String> rows = new ArrayList<String>();
	ArrayAdapter<String> adapter;

	abstract String url();

	/** 把 Data 解析成要显示的各行 */
	abstract List<String> parseRows(String data);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_invite_list, container, false);
		listView = (ListView) view.findViewById(R.id.invite_list);
		emptyView = (TextView) view.findViewById(R.id.invite_empty);
		emptyText = emptyView.getText();
		adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
		listView.setAdapter(adapter);
		refresh();
		return view;
	}

	void refresh() {
		// Returns early when the fragment has no view yet or is detached, for example when a push
		// arrives first; adapter or getActivity would otherwise be null below.
		if (getActivity() == null || adapter == null) {
			return;
		}
		// The cast requires the hosting activity to be MyInvitedActivity.
		MyInvitedActivity activity = (MyInvitedActivity) getActivity();
		String userId = AppApplication.getInstance().getLoginUserId();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userId == null ? "" : userId);
		map.put("houseid", activity.houseInfo.getId());
		// The map holds the integer 1 and the body the string "1"; both print as "1", so the
		// signed text matches the posted field.
		map.put("pageindex", 1);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userId == null ? "" : userId);
		params.addBodyParameter("houseid", activity.houseInfo.getId());
		params.addBodyParameter("pageindex", "1");
		params = ParamsBuilder.build(activity, map, params);
		new HttpClient(activity, false).post(url(), params, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					HttpResult httpResult = HttpResult.parse(result);
					if (httpResult.isIsSuccess()) {
						// Clearing before adding keeps repeated refreshes from duplicating rows.
						rows.clear();
						rows.addAll(parseRows(httpResult.getData()));
						adapter.notifyDataSetChanged();
						// Restores the normal empty text after an earlier failure replaced it.
						emptyView.setText(emptyText);
						emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached when the server reports failure or parsing throws; both show the failure
				// text.
				onFailure(null);
			}

			@Override
			public void onFailure(String error) {
				// The failure text appears in the empty view while rows from the last success stay
				// listed.
				emptyView.setText(R.string.invite_load_failed);
				emptyView.setVisibility(View.VISIBLE);
			}
		});
	}
}
