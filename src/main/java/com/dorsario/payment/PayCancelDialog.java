/*
 * Points the shared confirm dialog at the cancel-order message and at a PayCancelListener that
 * holds the detail activity.
 */
package com.dorsario.payment;

import com.dorsario.lock.dialog.ConfirmDialog;

/**
 * 取消订单的确认对话框。
 */
class PayCancelDialog extends ConfirmDialog {

	PayCancelDialog(PaySucessActivity activity) {
		super(activity);
		setMessage(com.dorsario.lock.R.string.pay_cancel_msg);
		setOnConfirmListener(new PayCancelListener(activity));
	}
}
