/*
 * Shows a utility bill for confirmation and starts its payment, either from a bill category passed
 * as "model" or from an existing order passed as "order". In category mode, loadCategory starts
 * LoadCategoryTask. bindAccountInfo then reads balanceModel to fill the account rows and set
 * totalAmount, and refreshBalance sets userBalance once the user is loaded. Both recompute
 * remainingAmount, so whichever runs last works from the latest total and balance. The pay button
 * either creates an order and then pays it (createPayment, then startOrderPay) or pays the passed
 * order directly (payOrderInfo). The CheckBox state and the payType, thirdPayAmount and fromOrder
 * fields decide which path runs and with what arguments.
 */
package com.dorsario.payment;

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
import com.dorsario.payment.model.PaymentBalanceModel;
import com.dorsario.payment.model.PaymentCategoryModel;
import com.dorsario.payment.model.PaymentOrderModel;

import java.io.File;

public class PayConfirmActivity extends com.dorsario.lock.BaseActivity {

	/**
	 * Held so that loadCategory starts no second load while one exists and is not cancelled.
	 */
	private LoadCategoryTask categoryLoadTask;
	TextView loadingView;
	private View infoLayout;
	private TextView accountNameView, unitNameView, accountView, amountView,
			paidBalanceView;
	private CheckBox useBalanceCheck, methodCheckA, methodCheckB;
	Button payButton;

	PaymentCategoryModel category;
	PaymentBalanceModel balanceModel;
	PaymentOrderModel orderModel;
	CreateOrderTask createOrderTask;
	PayTask payTask;
	UserInfo userInfo;

	/**
	 * Stays 0 until refreshBalance receives a non-null user; totalAmount stays 0 until
	 * bindAccountInfo parses the bill balance.
	 */
	float userBalance = 0;
	float totalAmount = 0;
	String titleSuffix = "1";
	private float thirdPayAmount = 0;
	/**
	 * Stays "0" unless createPayment runs with the balance box checked, which sets "1" or "2"; the
	 * value is passed to both order and pay tasks.
	 */
	String payType = "0";
	private float remainingAmount = 0;

	Handler handler = new ConfirmHandler(this);
	private OfPayInfoBean orderInfo;
	/**
	 * Set only when an "order" extra arrives; it freezes the amount fields and sends the pay
	 * button to payOrderInfo instead of createPayment.
	 */
	private boolean fromOrder = false;
	PayResult payResult;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 22 is the login screen started from onCreate: a successful login refreshes the
		// balance from the application's user, anything else closes this screen.
		if (requestCode == 22) {
			if (AppApplication.getInstance().isLoggedIn()) {
				refreshBalance(AppApplication.getInstance().getUserInfo());
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payment_confirm);
		infoLayout = findViewById(R.id.pay_confirm_info);
		loadingView = (TextView) findViewById(R.id.waring_text);

		accountNameView = (TextView) findViewById(R.id.pay_category);
		unitNameView = (TextView) findViewById(R.id.pay_unit_name);
		accountView = (TextView) findViewById(R.id.pay_account_number);
		amountView = (TextView) findViewById(R.id.pay_amount);
		paidBalanceView = (TextView) findViewById(R.id.use_third_pay_money);

		useBalanceCheck = (CheckBox) findViewById(R.id.use_balance_check);
		methodCheckA = (CheckBox) findViewById(R.id.check_pay_method_a);
		methodCheckB = (CheckBox) findViewById(R.id.check_pay_method_b);
		payButton = (Button) findViewById(R.id.btn_pay);
		// Paying stays disabled until bindAccountInfo has loaded a positive amount to pay, or an
		// existing order is passed.
		payButton.setClickable(false);

		// PayEditActivity puts the filled category under this key; without it no bill is loaded
		// here.
		category = (PaymentCategoryModel) getIntent().getSerializableExtra(
				"model");
		if (category != null) {
			setTitle3(getString(R.string.pay_paging) + category.getName());
			loadCategory();
		}

		// Payment needs a logged-in user, so the user load starts only after login, otherwise the
		// login screen is opened for request 22.
		if (AppApplication.getInstance().isLoggedIn()) {
			new LoadUserTask(this, this).execute();
		} else {
			startActivityForResult(new Intent(this, LoginUi.class), 22);
			showToast(R.string.login_before_pay);
		}

		orderInfo = (OfPayInfoBean) getIntent().getSerializableExtra("order");
		if (orderInfo != null) {
			fromOrder = true;
			payButton.setClickable(true);
			// Order types "1", "2" and "3" select the water, electricity and gas titles; any other
			// type leaves titleSuffix at its initial "1".
			if (orderInfo.getOrderType().equals("1")) {
				titleSuffix = getString(R.string.water_payment);
			} else if (orderInfo.getOrderType().equals("2")) {
				titleSuffix = getString(R.string.electricity_bill_payment);
			} else if (orderInfo.getOrderType().equals("3")) {
				titleSuffix = getString(R.string.gas_bills_payment);
			}
			setTitle3(getString(R.string.pay_paging) + titleSuffix);
			accountNameView.setText(orderInfo.getOfPayInfo().getAccountName());
			unitNameView.setText(orderInfo.getOfPayInfo().getCodeName());
			accountView.setText(orderInfo.getOfPayInfo().getAccount());
			amountView.setText("￥" + orderInfo.getOrderAmount());
			// The balance amount must be a numeric string or parseFloat throws; any value above
			// zero shows the box as checked and the amount in the accent colour.
			if (Float.parseFloat(orderInfo.getBalancePayAmount()) > 0) {
				useBalanceCheck.setChecked(true);
				paidBalanceView.setText(orderInfo.getBalancePayAmount() + "元");
				paidBalanceView.setTextColor(getResources().getColor(
						R.color.main_color));
			}
			loadingView.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
		}
	}

	void refreshBalance(UserInfo result) {
		// A null user leaves userBalance at its earlier value, 0 on first call, while userInfo
		// still falls back to the application's user.
		if (result == null) {
			userInfo = AppApplication.getInstance().getUserInfo();
		} else {
			userInfo = result;
			userBalance = result.getLM();
		}
		useBalanceCheck.setText(userBalance + getString(R.string.yuan_unit));
		// A zero or negative balance makes the balance row unclickable, so the toggle in onAction
		// cannot be reached through it.
		if (userBalance <= 0)
			findViewById(R.id.balance_layout).setClickable(false);

		// Example: total 100 and balance 30 give remainingAmount 70; balance 120 gives 0. The text
		// shows the full total because the balance box starts unchecked.
		if (!fromOrder) {
			// amount still to be paid by a third party once the balance is used
			remainingAmount = totalAmount > userBalance ? totalAmount
					- userBalance : 0;
			paidBalanceView.setText(totalAmount + getString(R.string.yuan_unit));
		}
	}

	/**
	 * Runs the check on its own thread so the UI thread is not blocked.
	 */
	private void startPackageCheck(String packageName) {
		PackageCheckRunnable pkgCheckRunnable = new PackageCheckRunnable(this,
				packageName);
		Thread pkgCheckThread = new Thread(pkgCheckRunnable);
		pkgCheckThread.start();
	}

	// Asks the package manager (the data directory is not visible to other apps on current Android)
	private boolean isAppInstalled(String uri) {
		boolean installed;
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, so the catch is
			// the not-installed path.
			installed = getPackageManager().getPackageInfo(uri, 0) != null;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	private void loadCategory() {
		// A cancelled task is replaced; a live or finished one blocks a new load.
		if (categoryLoadTask == null || categoryLoadTask.isCancelled()) {
			categoryLoadTask = new LoadCategoryTask(this, this);
			categoryLoadTask.execute(category);
		}
	}

	/**
	 * Requires balanceModel and category to be set, and the balance string to parse as a float.
	 */
	void bindAccountInfo() {
		loadingView.setVisibility(View.GONE);
		infoLayout.setVisibility(View.VISIBLE);

		accountNameView.setText(balanceModel.getAccountName());
		accountView.setText(balanceModel.getAccount());
		unitNameView.setText(category.getPayUnitName());
		totalAmount = Float.parseFloat(balanceModel.getBalance());
		amountView.setText("￥" + totalAmount);
		if (!fromOrder) {
			// amount still to be paid by a third party once the balance is used
			remainingAmount = totalAmount > userBalance ? totalAmount
					- userBalance : 0;
			paidBalanceView.setText(totalAmount + getString(R.string.yuan_unit));
		}
		// Copies the account holder's name into the category so saveCategoryToDb stores it.
		category.setUserName(balanceModel.getAccountName());
		// A zero or negative bill relabels the button and keeps payment off, since there is
		// nothing to pay.
		if (totalAmount <= 0) {
			payButton.setText(R.string.zero_balance);
			payButton.setClickable(false);
		} else {
			payButton.setClickable(true);
		}

		// Saves the bound category on each bind, whether or not the user goes on to pay.
		saveCategoryToDb();
	}

	private void createPayment() {

		// With the box unchecked, payType and thirdPayAmount keep their earlier values, "0" and 0
		// unless a previous tap changed them.
		if (useBalanceCheck.isChecked()) {
			// "1": the balance covers the total, "2": balance plus third-party payment
			payType = "1";
			if (totalAmount > userBalance) {
				payType = "2";
			} else {
				payType = "1";
			}
			// Example: total 100 and balance 30 give remainingAmount 70, so thirdPayAmount is 30;
			// with balance 120, remainingAmount is 0 and thirdPayAmount is 100.
			thirdPayAmount = totalAmount - remainingAmount;
		}
		// A live order task means an order was already requested: its result is paid only once
		// orderModel is set, and the tap does nothing before that.
		if (createOrderTask != null && !createOrderTask.isCancelled()) {
			if (orderModel != null) {
				startOrderPay();
			}
		} else {
			createOrderTask = new CreateOrderTask(this, this);
			createOrderTask.execute(category, payType, thirdPayAmount);
		}
	}

	/**
	 * Needs orderModel to be set; at most one live pay task is allowed.
	 */
	void startOrderPay() {
		if (payTask == null || payTask.isCancelled()) {
			payTask = new PayTask(this, this);
			payTask.execute(orderModel, "0", payType, thirdPayAmount);
		}
	}

	/**
	 * Pays the passed order as it is, with no amounts from this screen.
	 */
	private void payOrderInfo() {
		if (payTask == null || payTask.isCancelled()) {
			payTask = new PayTask(this, this);
			payTask.execute(orderInfo);
		}
	}

	boolean ensureAlipayInstalled() {
		boolean success = false;
		// Returns false and shows an install prompt when Alipay is not installed.
		if (isAppInstalled("com.eg.android.AlipayGphone")) {
			success = true;
		} else {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setMessage(R.string.alipay_not_found_info);
			dialog.setOnConfirmListener(new AlipayInstallListener(this));
			dialog.show();
		}
		return success;
	}

	/**
	 * Looks up a stored row by the category's id and by its card number in the "payment_category"
	 * database. It inserts the category when neither is found and otherwise updates the listed
	 * columns; a DbException is only printed, so payment is not blocked.
	 */
	private void saveCategoryToDb() {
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
				xutils.update(category, "cardNumber", "userName",
						"money", "provinceId", "provinceName", "cityId",
						"cityName", "payProjectId", "payProjectName",
						"payUnitId", "payUnitName", "productId", "productName");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.balance_layout:
			// In order mode the amounts come from the order, so the toggle is ignored. Unchecking
			// shows the full total; checking shows remainingAmount.
			if (!fromOrder) {
				if (useBalanceCheck.isChecked()) {
					useBalanceCheck.setChecked(false);
					paidBalanceView.setText(totalAmount + getString(R.string.yuan_unit));
				} else {
					useBalanceCheck.setChecked(true);
					paidBalanceView
							.setText(remainingAmount + getString(R.string.yuan_unit));
				}
			}
			break;
		// The two method boxes are kept mutually exclusive by setting both on each tap.
		case R.id.selector_pay_method_a:
			methodCheckA.setChecked(true);
			methodCheckB.setChecked(false);
			break;
		case R.id.selector_pay_method_b:
			methodCheckA.setChecked(false);
			methodCheckB.setChecked(true);
			break;
		case R.id.btn_pay:
			if (fromOrder) {
				payOrderInfo();
			} else {
				createPayment();
			}
			break;
		}
	}
}
