/*
 * Lists the remote keys held by KeyManager and, for a logged-in user, syncs them with the server's
 * village list. refresh shows the local keys at once; the server answer then adds every returned
 * key, deletes local keys the server no longer lists, and shows the result again. showKeys also
 * republishes the keys and groups through KeyListActivity's static fields, and a successful sync
 * publishes the houses, so these are updated even when this page has no view yet.
 */
package com.dorsario.lock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.bean.HouseInfoBean;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.MyKeyBean;
import com.dorsario.lock.bean.RemoteKeyBean;
import com.dorsario.lock.bean.VillageInfoBean;
import com.dorsario.lock.data.KeyManager;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 远程钥匙页：显示本地保存的远程钥匙；登录后从服务器取回所绑定小区的钥匙并保存到本地。
 */
public class RemoteFragment extends Fragment {

	private ListView listView;
	private TextView emptyView;
	private KeyAdapter adapter;
	/**
	 * A private copy of the last list shown, so the adapter's rows change only in showKeys.
	 */
	private final List<MyKeyBean> keys = new ArrayList<MyKeyBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_remote_key, container, false);
		listView = (ListView) view.findViewById(R.id.remote_key_list);
		emptyView = (TextView) view.findViewById(R.id.remote_key_empty);
		adapter = new KeyAdapter();
		listView.setAdapter(adapter);
		// 点一把钥匙进入它的设置（分组、别名、分享、删除）
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), KeyControlRemote.class);
				intent.putExtra("keybean", adapter.getItem(position));
				startActivity(intent);
			}
		});
		refresh();
		return view;
	}

	/**
	 * 刷新：先显示本地钥匙，已登录时再向服务器请求
	 */
	public void refresh() {
		showKeys(KeyManager.getInstance().getKeys());
		AppApplication app = AppApplication.getInstance();
		// Without an attached activity, a login or a user id, only the local keys are shown.
		if (getActivity() == null || !app.isLoggedIn() || app.getLoginUserId() == null) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", app.getLoginUserId());
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", app.getLoginUserId());
		params = ParamsBuilder.build(getActivity(), map, params);
		new HttpClient(getActivity(), false).post("VillageInfo/FindUserVillageList", params,
				new HttpCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							HttpResult httpResult = HttpResult.parse(result);
							// A refused answer or unparsable data leaves the local keys as already
							// shown.
							if (!httpResult.isIsSuccess()) {
								return;
							}
							List<VillageInfoBean> villages = VillageInfoBean.parseList(
									httpResult.getData(), true);
							if (villages == null) {
								return;
							}
							KeyManager manager = KeyManager.getInstance();
							// Ids of every key the server returned, used below to find stale local
							// keys.
							List<String> ids = new ArrayList<String>();
							List<HouseInfoBean> houses = new ArrayList<HouseInfoBean>();
							for (VillageInfoBean village : villages) {
								houses.addAll(village.getH());
								for (RemoteKeyBean key : village.getL()) {
									manager.addKey(key);
									ids.add(key.getId());
								}
							}
							// 服务器上已经没有的钥匙从本地删掉
							for (MyKeyBean key : manager.getKeys()) {
								if (!ids.contains(key.getId())) {
									manager.deleteKey(key.getId(), "服务器已删除");
								}
							}
							// The houses of all villages are published together, after the keys
							// are merged.
							KeyListActivity.houses = houses;
							showKeys(manager.getKeys());
						} catch (Exception e) {
							// Any exception ends the sync quietly, with the list as last shown;
							// keys already added or deleted stay that way.
							e.printStackTrace();
						}
					}
				});
	}

	private void showKeys(List<MyKeyBean> list) {
		// The static remoteKeys is a copy, so later changes to the passed list do not reach it.
		KeyListActivity.remoteKeys = new ArrayList<RemoteKeyBean>(list);
		KeyListActivity.keyGroups = KeyManager.getInstance().loadGroups();
		keys.clear();
		keys.addAll(list);
		// Before onCreateView there is no adapter; the data is stored, and onCreateView's refresh
		// draws it.
		if (adapter == null) {
			return;
		}
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(keys.isEmpty() ? View.VISIBLE : View.GONE);
	}

	class KeyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return keys.size();
		}

		@Override
		public MyKeyBean getItem(int position) {
			return keys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_remote_key, parent, false);
			}
			MyKeyBean key = getItem(position);
			((TextView) convertView.findViewById(R.id.key_alias)).setText(key.getAlias());
			TextView timeView = (TextView) convertView.findViewById(R.id.key_time);
			// 结束时间以秒为单位，小于等于0表示永久有效
			long end = 0;
			// A missing or non-numeric end time counts as 0 and so shows as permanent; a value
			// such as 90 becomes 90000 ms before formatting.
			try {
				end = Long.parseLong(key.getEndTime());
			} catch (NumberFormatException e) {
				end = 0;
			}
			if (end <= 0) {
				timeView.setText(R.string.key_forever);
			} else {
				timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
						.format(new Date(end * 1000)));
			}
			return convertView;
		}
	}
}
