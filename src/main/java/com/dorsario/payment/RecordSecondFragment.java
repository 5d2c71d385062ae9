/*
 * Same order list as RecordFirstFragment, but sends paystatus "0".
 */
package com.dorsario.payment;

/**
 * 缴费记录第二页：待付款的订单。
 */
public class RecordSecondFragment extends RecordFirstFragment {

	@Override
	protected String getPayStatus() {
		return "0";
	}
}
