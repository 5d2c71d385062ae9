/*
 * Shows the details and state of one pay order passed in through the "payInfo" extra. Phone top-up
 * orders (order type "4") hide the code and account rows and show the phone number instead. All
 * other orders show the code name, account name and account number. The status and pay-status
 * strings decide the status text, icon and whether the pay button appears. Tapping pay opens a
 * confirm screen for result. A result code of 21 or 22 from that screen is passed up as 21 and
 * closes this screen.
 */
package com.dorsario.payment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsario.chat.bean.OfPayInfoBean;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.GonggaoActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ConfirmDialog;

public class PaySucessActivity extends BaseActivity {

	PayCancelDialog dialog;
	OfPayInfoBean payInfo;
	private TextView statusView;
	private Button actionButton;
	private TextView billNoView;
	private TextView amountView;
	private TextView accountName;
	private TextView accountNumber;
	private TextView createTimeView;
	private TextView codeNameView;
	
	/**
	 * Status "0" or "3" with pay status "0" means waiting: it sets the title-bar background, the
	 * waiting icon and the pay button. Any other pay status under those statuses shows success.
	 * Status "1" changes nothing, "2" shows failed text, and other values keep the layout
	 * defaults.
	 */
	private void showPayStatus(OfPayInfoBean payInfo) {
		String payStatus=payInfo.getPayStatus();
		String status = payInfo.getStatus();
		
		if("0".equals(status) || "3".equals(status)) {
			if("0".equals(payStatus)) {
				setTitleBarBackground(R.drawable.bg_order_top);
				Drawable nav_up=getResources().getDrawable(R.drawable.dfk);
			    // setCompoundDrawables draws using the drawable's bounds, so they are set to its
			    // intrinsic minimum size first; without this the icon would not show.
			    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			    statusView.setCompoundDrawables(nav_up, null, null, null);
				statusView.setText(R.string.pay_status_waiting);
				// Only the waiting state makes the pay button visible, so only unpaid orders can
				// be paid from here.
				actionButton.setVisibility(View.VISIBLE);
			}else {
				Drawable nav_up=getResources().getDrawable(R.drawable.cg);
			    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			    statusView.setCompoundDrawables(nav_up, null, null, null);
				statusView.setTextColor(getResources().getColor(R.color.blue3));
				statusView.setText(R.string.pay_status_success);
			}
		}else if("1".equals(status)) {
			
		}else if("2".equals(status)) {
			statusView.setTextColor(getResources().getColor(R.color.black2));
			statusView.setText(R.string.pay_status_failed);
		}
	}
	
	private void showConfirmDialog() {
		final ConfirmDialog confirmDialog=new ConfirmDialog(this);
		confirmDialog.setMessage(R.string.pay_cancel_msg);
		confirmDialog.setOnConfirmListener(new PayCancelListener(this));
		confirmDialog.show();
	}
	/**
	 * Card-style orders read code, account name and account number from the nested pay info. The
	 * creation time must be a numeric string, or Long.parseLong throws and the screen fails to
	 * open.
	 */
	private void fillOrderDetails() {
		codeNameView.setText(payInfo.getOfPayInfo().getCodeName());
		accountName.setText(payInfo.getOfPayInfo().getAccountName());
		accountNumber.setText(payInfo.getOfPayInfo().getAccount());
		billNoView.setText(payInfo.getBillNo());
		amountView.setText("￥" + payInfo.getOrderAmount() + "元");
		createTimeView.setText(GonggaoActivity
				.formatTime("yyyy-MM-dd HH:mm",
						Long.parseLong(payInfo.getCreateTime()))+"");
	}
	/**
	 * Phone orders put the phone number in the account-number row, which onCreate has relabelled.
	 */
	private void fillPhoneOrderDetails() {
        accountNumber.setText(payInfo.getTelePhone());
        amountView.setText("￥" + payInfo.getOrderAmount() + "元");
       	billNoView.setText(payInfo.getBillNo());
    	createTimeView.setText(GonggaoActivity
				.formatTime("yyyy-MM-dd HH:mm",
						Long.parseLong(payInfo.getCreateTime()))+"");
	}
	/**
	 * Pay routes phone orders to the phone confirm screen with request 11 and all other orders to
	 * the general confirm screen with request 13; both receive the order under "order".
	 */
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.pay_now_btn:
			if(payInfo.getOrderType().equals("4")) {/**手机充值*/
				Intent intent = new Intent(this, PayPhoneConfirmActivity.class);
				intent.putExtra("order", payInfo);
				startActivityForResult(intent, 11);
			}else {
				Intent intent = new Intent(this, PayConfirmActivity.class);
				intent.putExtra("order", payInfo);
				startActivityForResult(intent, 13);
			}
			break;
		case R.id.right_action:
			if (dialog == null) {
				showConfirmDialog();
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so either confirm screen ending with 21 or 22 closes
		// this page and reports 21 to the caller.
		if (resultCode == 21||resultCode == 22) {
			setResult(21);
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.pay_order_from_other_activity);
		setTitle2(R.string.title_pay_order_record_from);

		statusView =  (TextView) findViewById(R.id.status);
		actionButton = (Button) findViewById(R.id.pay_now_btn);
		billNoView = (TextView) findViewById(R.id.order_number);
		amountView = (TextView) findViewById(R.id.amount);
		accountName = (TextView) findViewById(R.id.account_name);
		accountNumber = (TextView) findViewById(R.id.account_number);
		createTimeView = (TextView) findViewById(R.id.create_time);
		codeNameView =  (TextView) findViewById(R.id.code_name);
		
		payInfo = (OfPayInfoBean) getIntent().getSerializableExtra("payInfo");
		
		// getOrderType() must not be null here, since equals is called on it.
		if(payInfo.getOrderType().equals("4")) {//手机充值
			findViewById(R.id.code).setVisibility(View.GONE);
			findViewById(R.id.acc).setVisibility(View.GONE);
			TextView number = (TextView) findViewById(R.id.acc_no);
			number.setText(R.string.phone_number_label);  
			fillPhoneOrderDetails();
		}else {
			fillOrderDetails();
		}
		showPayStatus(payInfo);
	}
}
