package com.dorsario.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.chat.bean.OfPayInfoBean;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.GonggaoActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.PayAllInfo;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.d.f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缴费记录第一页：全部订单。点击一条打开订单详情（PaySucessActivity），详情返回 21 时
 * PaymentRecordActivity 刷新当前页。
 */
public class RecordFirstFragment extends Fragment {

	private ListView listView;
	private TextView emptyView;
	private List<OfPayInfoBean> records = new ArrayList<OfPayInfoBean>();
	private RecordAdapter adapter;

	/** 查询的支付状态，空为全部 */
	protected String getPayStatus() {
		return "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.payment_record_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.record_list);
		emptyView = (TextView) view.findViewById(R.id.empty_text);
		adapter = new RecordAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), PaySucessActivity.class);
				intent.putExtra("payInfo", records.get(position));
				getActivity().startActivityForResult(intent, 13);
			}
		});
		refresh();
		return view;
	}

	/** 重新载入第一页（最多 100 条） */
	public void refresh() {
		if (getActivity() == null) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", AppApplication.getInstance().getLoginUserId());
		map.put("paystatus", getPayStatus());
		map.put("pageindex", "1");
		map.put("pagesize", "100");
		f params = new f();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			params.a(entry.getKey(), (String) entry.getValue());
		}
		params = ParamsBuilder.build(getActivity(), map, params);
		new HttpClient(getActivity(), false).post("https://api.lockservice.example/OfPay/FindOrderList",
				params, new HttpCallback() {
					@Override
					public void onSuccess(String body) {
						try {
							HttpResult result = HttpResult.parse(body);
							PayAllInfo page = result.isIsSuccess() ? PayAllInfo.parse(result.getData()) : null;
							records = page == null || page.getDataList() == null ? new ArrayList<OfPayInfoBean>()
									: page.getDataList();
						} catch (Exception e) {
							e.printStackTrace();
						}
						showRecords();
					}

					@Override
					public void onFailure(String error) {
						showRecords();
					}
				});
	}

	private void showRecords() {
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
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.payment_record_item, parent,
						false);
			}
			OfPayInfoBean record = records.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.record_name);
			TextView amount = (TextView) convertView.findViewById(R.id.record_amount);
			TextView time = (TextView) convertView.findViewById(R.id.record_time);
			TextView status = (TextView) convertView.findViewById(R.id.record_status);

			String category = null;
			try {
				category = PaymentRecordActivity.categoryNames.get(Integer.parseInt(record.getOrderType()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String account = "4".equals(record.getOrderType()) || record.getOfPayInfo() == null ? record
					.getTelePhone() : record.getOfPayInfo().getAccount();
			name.setText((category == null ? "" : category) + "  " + (account == null ? "" : account));
			amount.setText("￥" + record.getOrderAmount());
			try {
				time.setText(GonggaoActivity.formatTime("yyyy-MM-dd HH:mm", Long.parseLong(record.getCreateTime())));
			} catch (NumberFormatException e) {
				time.setText("");
			}
			status.setText("0".equals(record.getPayStatus()) ? getString(R.string.pay_status_waiting)
					: getString(R.string.pay_status_success));
			return convertView;
		}
	}
}
