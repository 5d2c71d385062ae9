package com.dorsario.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.chat.bean.TradeInfo;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.OfShouzhiAllInfo;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.d.f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收支记录第一页：全部收支（余额的每笔变动）。
 */
public class ShouzhiFirstFragment extends Fragment {

	private ListView listView;
	private TextView emptyView;
	private List<TradeInfo> trades = new ArrayList<TradeInfo>();
	private TradeAdapter adapter;

	/** 查询的动账类型：空为全部，1 收入，2 支出 */
	protected String getTradeType() {
		return "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.payment_record_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.record_list);
		emptyView = (TextView) view.findViewById(R.id.empty_text);
		adapter = new TradeAdapter();
		listView.setAdapter(adapter);
		load();
		return view;
	}

	private void load() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", AppApplication.getInstance().getLoginUserId());
		map.put("type", getTradeType());
		map.put("pageindex", "1");
		map.put("pagesize", "100");
		f params = new f();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			params.a(entry.getKey(), (String) entry.getValue());
		}
		params = ParamsBuilder.build(getActivity(), map, params);
		new HttpClient(getActivity(), false).post("https://api.lockservice.example/CoinBank/FindTradeList",
				params, new HttpCallback() {
					@Override
					public void onSuccess(String body) {
						try {
							HttpResult result = HttpResult.parse(body);
							OfShouzhiAllInfo page = result.isIsSuccess() ? OfShouzhiAllInfo.parse(result
									.getData()) : null;
							trades = page == null || page.getDataList() == null ? new ArrayList<TradeInfo>()
									: page.getDataList();
						} catch (Exception e) {
							e.printStackTrace();
						}
						showTrades();
					}

					@Override
					public void onFailure(String error) {
						showTrades();
					}
				});
	}

	private void showTrades() {
		if (listView == null) {
			return;
		}
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(trades.size() > 0 ? View.GONE : View.VISIBLE);
	}

	private class TradeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return trades.size();
		}

		@Override
		public Object getItem(int position) {
			return trades.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.payment_record_item, parent,
						false);
			}
			TradeInfo trade = trades.get(position);
			((TextView) convertView.findViewById(R.id.record_name)).setText(trade.getTradeCatagoryName());
			((TextView) convertView.findViewById(R.id.record_amount)).setText(trade.getAmount());
			((TextView) convertView.findViewById(R.id.record_time)).setText(trade.getTradeTime());
			((TextView) convertView.findViewById(R.id.record_status)).setText(trade.getTradeStatusName());
			return convertView;
		}
	}
}
