/*
 * Gives RecordListFragment the order-list endpoint and a paystatus filter, parses each reply as
 * PayAllInfo, and formats one order per row. Subclasses change only getPayStatus.
 */
package com.dorsario.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.dorsario.chat.bean.OfPayInfoBean;
import com.dorsario.lock.GonggaoActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.PayAllInfo;

import java.util.List;
import java.util.Map;

/**
 * 缴费记录第一页：全部订单。点击一条打开订单详情（PaySucessActivity），详情返回 21 时
 * PaymentRecordActivity 刷新当前页。
 */
public class RecordFirstFragment extends RecordListFragment<OfPayInfoBean> {

	/** 查询的支付状态，空为全部 */
	protected String getPayStatus() {
		return "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), PaySucessActivity.class);
				intent.putExtra("payInfo", records.get(position));
				// Started from the host activity, so request code 13 arrives in the activity's
				// onActivityResult, not this fragment's.
				getActivity().startActivityForResult(intent, 13);
			}
		});
		return view;
	}

	@Override
	protected String getUrl() {
		return "https://api.lockservice.example/OfPay/FindOrderList";
	}

	@Override
	protected void putFilter(Map<String, Object> map) {
		map.put("paystatus", getPayStatus());
	}

	@Override
	protected List<OfPayInfoBean> parseRecords(String data) {
		PayAllInfo page = PayAllInfo.parse(data);
		return page == null ? null : page.getDataList();
	}

	@Override
	protected void showRecord(View view, OfPayInfoBean record) {
		TextView name = (TextView) view.findViewById(R.id.record_name);
		TextView amount = (TextView) view.findViewById(R.id.record_amount);
		TextView time = (TextView) view.findViewById(R.id.record_time);
		TextView status = (TextView) view.findViewById(R.id.record_status);

		String category = null;
		try {
			// OrderType is parsed as an int key into categoryNames. A non-numeric type is caught
			// and the category is left blank.
			category = PaymentRecordActivity.categoryNames.get(Integer.parseInt(record.getOrderType()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Type "4", or a missing OfPayInfo, shows the phone number; other orders show the
		// OfPayInfo account.
		String account = "4".equals(record.getOrderType()) || record.getOfPayInfo() == null ? record
				.getTelePhone() : record.getOfPayInfo().getAccount();
		name.setText((category == null ? "" : category) + "  " + (account == null ? "" : account));
		amount.setText("￥" + record.getOrderAmount());
		try {
			// A null or non-numeric CreateTime throws NumberFormatException and leaves the time
			// blank.
			time.setText(GonggaoActivity.formatTime("yyyy-MM-dd HH:mm", Long.parseLong(record.getCreateTime())));
		} catch (NumberFormatException e) {
			time.setText("");
		}
		// Only "0" shows as waiting; any other status, including null, shows as paid.
		status.setText("0".equals(record.getPayStatus()) ? getString(R.string.pay_status_waiting)
				: getString(R.string.pay_status_success));
	}
}
