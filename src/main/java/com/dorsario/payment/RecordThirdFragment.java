/*
 * Same order list as RecordFirstFragment, but sends paystatus "1".
 */
package com.dorsario.payment;

/**
 * 缴费记录第三页：已付款的订单。
 */
public class RecordThirdFragment extends RecordFirstFragment {

	@Override
	protected String getPayStatus() {
		return "1";
	}
}
