/*
 * Confirms and pays a phone top-up, either from a category passed as "model" (holding the phone
 * number in its card number and the amount in money) or from an existing order passed as "order".
 * In category mode, a logged-in user triggers PayPhoneLoadUserTask; refreshBalance then sets
 * balance and deduction and enables the pay button. submitCardPay chooses payType from the balance
 * box, creates the order once and stores the category. startOrderPay pays the created orderModel,
 * while payOrderInfo pays a passed order directly.
 */
package com.dorsario.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.dorsario.chat.bean.OfPayInfoBean;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.dialog.ConfirmDialog;
import com.dorsario.lock.ui.login.LoginUi;
import com.dorsario.payment.model.PayResult;
import com.dorsario.payment.model.PaymentCategoryModel;
import com.dorsario.payment.model.PaymentOrderModel;

import java.io.File;

public class PayPhoneConfirmActivity extends com.dorsario.lock.BaseActivity {

	private CheckBox useBalanceCheck, balanceCheck, thirdPayCheck;
	private TextView phoneView, amountView, thirdPayView;

	Button payButton;
	PaymentCategoryModel category = null;
	PaymentOrderModel orderModel;
	PayPhoneCreateOrderTask createOrderTask;
	PayPhonePayTask payTask;

	/**
	 * Stays 0 until refreshBalance receives a non-null user.
	 */
	float balance = 0;
	private float thirdPayAmount = 0;
	String payType = "0";
	/**
	 * The part of the top-up left after the balance, computed by refreshBalance and shown when the
	 * balance box is checked.
	 */
	private float deduction = 0;

	Handler handler = new PayPhoneHandler(this);
	private OfPayInfoBean orderInfo;
	private boolean fromOrder = false;
	PayResult payResult;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 12 is the login screen: both a login and a loaded user are needed to continue,
		// otherwise the screen closes.
		if (requestCode == 12) {
			UserInfo userInfo = AppApplication.getInstance().getUserInfo();
			if (AppApplication.getInstance().isLoggedIn() && userInfo != null) {
				refreshBalance(userInfo);
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payphone_confirm);

		setTitle3(getString(R.string.payphonebill));

		phoneView = (TextView) findViewById(R.id.pay_account_number);
		amountView = (TextView) findViewById(R.id.pay_amount);
		useBalanceCheck = (CheckBox) findViewById(R.id.use_balance_check);
		thirdPayView = (TextView) findViewById(R.id.use_third_pay_money);
		balanceCheck = (CheckBox) findViewById(R.id.check_pay_method_a);
		thirdPayCheck = (CheckBox) findViewById(R.id.check_pay_method_b);
		payButton = (Button) findViewById(R.id.btn_pay);
		payButton.setClickable(false);

		category = (PaymentCategoryModel) getIntent().getSerializableExtra(
				"model");
		// Login is checked only when a category is passed; an order alone skips the user load.
		if (category != null) {
			UserInfo userInfo = AppApplication.getInstance().getUserInfo();
			if (AppApplication.getInstance().isLoggedIn() && userInfo != null) {
				new PayPhoneLoadUserTask(this, this).execute();
			} else {
				startActivityForResult(new Intent(this, LoginUi.class), 12);
				showToast(getString(R.string.not_logged_in));
			}

			// The card number holds the phone number entered in PayPhoneEditActivity.
			phoneView.setText(category.getCardNumber());
			amountView.setText("￥" + category.getMoney());
		}

		orderInfo = (OfPayInfoBean) getIntent().getSerializableExtra("order");
		if (orderInfo != null) {
			fromOrder = true;
			payButton.setClickable(true);

			// Order mode shows the order's balance amount and checks the box for currency types
			// "1" and "2".
			useBalanceCheck.setText(orderInfo.getBalancePayAmount());
			amountView.setText("￥" + orderInfo.getOrderAmount());
			phoneView.setText(orderInfo.getTelePhone());
			if (orderInfo.getCurrencyType().equals("2")
					|| orderInfo.getCurrencyType().equals("1")) {
				useBalanceCheck.setChecked(true);
			} else {
				useBalanceCheck.setChecked(false);
			}
			// The third-party amount must be a numeric string or parseFloat throws; only a
			// positive value is shown.
			if (Float.parseFloat(orderInfo.getThirdPayAmount()) > 0) {
				thirdPayView.setText(orderInfo.getThirdPayAmount()
						+ getString(R.string.rmb));
				thirdPayView.setTextColor(getResources().getColor(
						R.color.main_color));
			}
		}
	}

	void refreshBalance(UserInfo userInfo) {
		// A null user keeps the earlier balance, 0 on first call.
		if (userInfo != null) {
			balance = userInfo.getLM();
		}
		useBalanceCheck.setText(balance + getString(R.string.rmb));
		if (balance <= 0)
			findViewById(R.id.balance_row).setClickable(false);

		// Example: money 50 and balance 20 give deduction 30; balance 80 gives 0. This needs
		// category to be set, which order mode does not guarantee, hence the guard.
		if (!fromOrder) {
			// amount still to be paid by a third party once the balance is used
			deduction = category.getMoney() > balance ? category.getMoney()
					- balance : 0;
			thirdPayView.setText(category.getMoney() + getString(R.string.rmb));
		}

		// Enabled in both modes once the balance is known, even when it is zero.
		payButton.setClickable(true);
	}

	private void startPackageCheck(String packageName) {
		PayPhonePackageCheckRunnable pkgCheckRunnable = new PayPhonePackageCheckRunnable(
				this, packageName);
		new Thread(pkgCheckRunnable).start();
	}

	// Asks the package manager (the data directory is not visible to other apps on current Android)
	private boolean isAppInstalled(String uri) {
		boolean installed;
		try {
			installed = getPackageManager().getPackageInfo(uri, 0) != null;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	private void submitCardPay() {
		if (useBalanceCheck.isChecked()) {
			// "1": the balance covers the total, "2": balance plus third-party payment
			payType = "1";
			if (category.getMoney() > balance) {
				payType = "2";
			} else {
				payType = "1";
			}
			// Example: money 50 and balance 20 give deduction 30, so thirdPayAmount is 20.
			thirdPayAmount = category.getMoney() - deduction;
		}
		// A live order task is reused: its order is paid only once orderModel is set.
		if (createOrderTask != null && !createOrderTask.isCancelled()) {
			if (orderModel != null) {
				startOrderPay();
			}
		} else {
			createOrderTask = new PayPhoneCreateOrderTask(this, this);
			createOrderTask.execute(category.getCardNumber(),
					category.getMoney(), "0", payType, thirdPayAmount);
		}
		// Runs on every pay tap, including taps that only reuse an earlier order.
		saveCategory();
	}

	void startOrderPay() {
		if (payTask == null || payTask.isCancelled()) {
			payTask = new PayPhonePayTask(this, this);
			payTask.execute(orderModel, "0", payType, thirdPayAmount);
		}
	}

	private void payOrderInfo() {
		if (payTask == null || payTask.isCancelled()) {
			payTask = new PayPhonePayTask(this, this);
			payTask.execute(orderInfo);
		}
	}

	boolean checkAlipayInstalled() {
		boolean success = false;
		if (isAppInstalled("com.eg.android.AlipayGphone")) {
			success = true;
		} else {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setMessage(getString(R.string.alipay_not_found_info));
			dialog.setOnConfirmListener(new PayPhoneAlipayListener(this));
			dialog.show();
		}
		return success;
	}

	@SuppressLint("SdCardPath")
	private void saveCategory() {
		DbUtils xutils = DbUtils.create(this, "payment_category");
		try {
			PaymentCategoryModel dbModel = xutils.findById(
					PaymentCategoryModel.class, category.getId());
			PaymentCategoryModel cardModel = xutils.findFirst(Selector
					.from(PaymentCategoryModel.class).where("cardNumber", "=",
							category.getCardNumber()));
			if (dbModel == null && cardModel == null) {
				xutils.saveBindingId(category);
			} else {
				// An existing row gets only its amount and phone number updated; DbException is
				// just printed.
				xutils.update(category, "money", "cardNumber");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.balance_row:
			// The toggle is ignored in order mode or without a positive balance; unchecking shows
			// the full amount, checking shows deduction.
			if (!fromOrder && !(balance <= 0)) {
				if (useBalanceCheck.isChecked()) {
					useBalanceCheck.setChecked(false);
					thirdPayView.setText(category.getMoney()
							+ getString(R.string.rmb));
				} else {
					useBalanceCheck.setChecked(true);
					thirdPayView.setText(deduction + getString(R.string.rmb));
				}
			}
			break;
		case R.id.selector_pay_method_a:
			balanceCheck.setChecked(true);
			thirdPayCheck.setChecked(false);
			break;
		case R.id.selector_pay_method_b:
			balanceCheck.setChecked(false);
			thirdPayCheck.setChecked(true);
			break;
		case R.id.btn_pay:
			if (fromOrder) {
				payOrderInfo();
			} else {
				submitCardPay();
			}

			break;
		}
	}

}
