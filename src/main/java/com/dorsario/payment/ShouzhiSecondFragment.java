/*
 * Same trade list as ShouzhiFirstFragment, but sends type "1".
 */
package com.dorsario.payment;

/**
 * 收支记录第二页：收入。
 */
public class ShouzhiSecondFragment extends ShouzhiFirstFragment {

	@Override
	protected String getTradeType() {
		return "1";
	}
}
