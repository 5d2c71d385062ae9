/*
 * Stand-in for the Ping++ SDK's com.pingplusplus.android.Pingpp (the aggregated payment SDK, not
 * served by any registry): only the request code the pay screens start PaymentActivity with.
 */
package com.pingplusplus.android;

public class Pingpp {

	/** The request code of PaymentActivity; its answer comes back to onActivityResult with it. */
	public static final int REQUEST_CODE_PAYMENT = 8088;
}
