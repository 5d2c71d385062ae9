/*
 * Template for the record lists. onCreateView builds the list and adapter and calls refresh.
 * refresh posts the user id, the subclass filter and fixed paging, and its callback swaps in the
 * parsed records and redraws. The adapter reads records on every draw, so replacing the list and
 * calling notifyDataSetChanged is enough to update it.
 */
package com.dorsario.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
 * 缴费记录和收支记录共用的列表页：载入当前用户的第一页（最多 100 条，子类给出地址、筛选条件和
 * 每条的显示）；取不到时列表为空并显示空提示。
 */
abstract class RecordListFragment<T> extends Fragment {

	/**
	 * Package-visible so subclasses can attach click handlers after super.onCreateView.
	 */
	ListView listView;
	private TextView emptyView;
	/**
	 * Never set to null, so getCount and the empty check can read it safely at any time.
	 */
	List<T> records = new ArrayList<T>();
	private RecordAdapter adapter;

	/** 列表的接口地址 */
	protected abstract String getUrl();

	/** 放入本页的筛选条件 */
	protected abstract void putFilter(Map<String, Object> map);

	/** 应答的 Data 中的记录，无法解析时为 null */
	protected abstract List<T> parseRecords(String data);

	/** 在 payment_record_item 中显示一条记录 */
	protected abstract void showRecord(View view, T record);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.payment_record_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.record_list);
		emptyView = (TextView) view.findViewById(R.id.empty_text);
		adapter = new RecordAdapter();
		listView.setAdapter(adapter);
		refresh();
		return view;
	}

	/** 重新载入第一页（最多 100 条） */
	public void refresh() {
		// A fragment with no activity cannot build params or a client, so the refresh is dropped.
		if (getActivity() == null) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", AppApplication.getInstance().getLoginUserId());
		// putFilter runs before pageindex and pagesize are set, so a subclass cannot change the
		// paging keys.
		putFilter(map);
		map.put("pageindex", "1");
		map.put("pagesize", "100");
		RequestParams params = new RequestParams();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// Every value must be a String; a non-String added by putFilter would throw
			// ClassCastException here.
			params.addBodyParameter(entry.getKey(), (String) entry.getValue());
		}
		params = ParamsBuilder.build(getActivity(), map, params);
		new HttpClient(getActivity(), false).post(getUrl(), params, new HttpCallback() {
			@Override
			public void onSuccess(String body) {
				try {
					HttpResult result = HttpResult.parse(body);
					List<T> list = result.isIsSuccess() ? parseRecords(result.getData()) : null;
					// A failed envelope or a null parse gives an empty list, so the empty notice
					// shows instead of old rows.
					records = list == null ? new ArrayList<T>() : list;
				} catch (Exception e) {
					e.printStackTrace();
				}
				showRecords();
			}

			@Override
			public void onFailure(String error) {
				// A network failure keeps the old records and only redraws.
				showRecords();
			}
		});
	}

	private void showRecords() {
		// refresh is public, so a reply can arrive before onCreateView has set the views.
		if (listView == null) {
			return;
		}
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(records.size() > 0 ? View.GONE : View.VISIBLE);
	}

	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so showRecord must set every field or old text remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.payment_record_item, parent,
						false);
			}
			showRecord(convertView, records.get(position));
			return convertView;
		}
	}
}
