/*
 * Handles a pick in the amount dialog by parsing the chosen label into the category's money and
 * showing the label in amountView.
 */
package com.dorsario.payment;

import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ChoiceDialog;

/**
 * 选择充值金额：把所选项（如 "50元"）的金额记入缴费类型并显示出来。
 */
class AmountPickListener implements ChoiceDialog.OnItemClickListener {

	private final PayPhoneEditActivity activity;
	private final String[] items;

	AmountPickListener(PayPhoneEditActivity activity, String[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onItemClick(int position) {
		// Strips the currency unit string, e.g. "50元" becomes "50" and then 50.0f; parseFloat
		// throws if any other text is left in the label.
		String amount = items[position].replace(activity.getString(R.string.rmb), "");
		activity.category.setMoney(Float.parseFloat(amount));
		activity.amountView.setText(items[position]);
	}
}
