/*
 * When the user confirms, posts the logged-in user id and the shown order's id to the cancel
 * endpoint. Errors are reported by EnvelopeCallback with the network_error string, and only
 * onResult closes the detail activity.
 */
package com.dorsario.payment;

import android.view.View;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.dialog.OnListener2;
import com.dorsario.lock.http.client.EnvelopeCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 确认取消订单：请求取消，成功后以结果码 21 返回，缴费记录据此刷新。
 */
class PayCancelListener implements OnListener2 {

	private final PaySucessActivity activity;

	PayCancelListener(PaySucessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveListener(View view) {
		// The same two fields go into both the map and the RequestParams. ParamsBuilder.build is
		// given both, so a field added to one must be added to the other.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", AppApplication.getInstance().getLoginUserId());
		map.put("orderid", activity.payInfo.getId());
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", AppApplication.getInstance().getLoginUserId());
		params.addBodyParameter("orderid", activity.payInfo.getId());
		params = ParamsBuilder.build(activity, map, params);
		new HttpClient(activity).post("https://api.lockservice.example/OfPay/CancelOrder", params,
				new EnvelopeCallback(activity, R.string.network_error) {
					@Override
					protected void onResult(HttpResult result) {
						activity.showToast(R.string.pay_cancel_success);
						// setResult must come before finish, so the caller receives code 21.
						activity.setResult(21);
						activity.finish();
					}
				});
	}
}
