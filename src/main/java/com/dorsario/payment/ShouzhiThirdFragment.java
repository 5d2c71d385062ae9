/*
 * Same trade list as ShouzhiFirstFragment, but sends type "2".
 */
package com.dorsario.payment;

/**
 * 收支记录第三页：支出。
 */
public class ShouzhiThirdFragment extends ShouzhiFirstFragment {

	@Override
	protected String getTradeType() {
		return "2";
	}
}
