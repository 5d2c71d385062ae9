/*
 * Points RecordListFragment at the trade-list endpoint with a type filter from getTradeType. Each
 * reply is parsed as OfShouzhiAllInfo, and four TradeInfo strings are shown per row. The two
 * subclasses override only the filter.
 */
package com.dorsario.payment;

import android.view.View;
import android.widget.TextView;

import com.dorsario.chat.bean.TradeInfo;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.OfShouzhiAllInfo;

import java.util.List;
import java.util.Map;

/**
 * 收支记录第一页：全部收支（余额的每笔变动）。
 */
public class ShouzhiFirstFragment extends RecordListFragment<TradeInfo> {

	/** 查询的动账类型：空为全部，1 收入，2 支出 */
	protected String getTradeType() {
		return "";
	}

	@Override
	protected String getUrl() {
		return "https://api.lockservice.example/CoinBank/FindTradeList";
	}

	@Override
	protected void putFilter(Map<String, Object> map) {
		// The filter key here is "type", unlike the order lists' "paystatus".
		map.put("type", getTradeType());
	}

	@Override
	protected List<TradeInfo> parseRecords(String data) {
		OfShouzhiAllInfo page = OfShouzhiAllInfo.parse(data);
		// A null page makes this return null, which RecordListFragment turns into an empty list.
		return page == null ? null : page.getDataList();
	}

	@Override
	protected void showRecord(View view, TradeInfo trade) {
		((TextView) view.findViewById(R.id.record_name)).setText(trade.getTradeCatagoryName());
		((TextView) view.findViewById(R.id.record_amount)).setText(trade.getAmount());
		((TextView) view.findViewById(R.id.record_time)).setText(trade.getTradeTime());
		((TextView) view.findViewById(R.id.record_status)).setText(trade.getTradeStatusName());
	}
}
