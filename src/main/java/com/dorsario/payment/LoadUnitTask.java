/*
 * Fetches the products for one pay unit, reading province and city from activity.city and the
 * project from activity.project, so both must be set before the task runs. Only the first product
 * returned is kept.
 */
package com.dorsario.payment;

import android.content.Context;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.payment.model.PaymentProductModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询所选缴费单位的缴费产品（参数：缴费单位编号），取第一个产品并显示单位名称。
 */
class LoadUnitTask extends PayApiTask<String> {

	private final PayEditActivity activity;

	LoadUnitTask(PayEditActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected HttpResult doInBackground(String... args) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("provinceid", activity.city.getProvinceId());
		map.put("cityid", activity.city.getCityId());
		map.put("payprojectid", activity.project.getPayProjectId());
		map.put("payunitid", args[0]);
		return post("https://api.lockservice.example/OfPay/GetProductList", map);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		List<PaymentProductModel> products = result != null && result.isIsSuccess() ? PaymentProductModel
				.parseList(result.getData()) : null;
		TextView unitName = (TextView) activity.findViewById(R.id.choice_unit_name);
		// No result, a failed result or an empty list clears the product and resets the unit label
		// to its prompt, so the previous unit's product does not stay selected.
		if (products == null || products.size() == 0) {
			activity.product = null;
			unitName.setText(R.string.please_select_payment_unit);
			activity.showToast(result == null ? activity.getString(R.string.network_error) : result
					.getMessage());
			return;
		}
		activity.product = products.get(0);
		// The label comes from activity.unit, so that field must hold the unit whose id was passed
		// as args[0].
		unitName.setText(activity.unit.getPayUnitName());
	}
}
