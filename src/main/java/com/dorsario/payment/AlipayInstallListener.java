/*
 * Positive-button handler that opens the app-store listing for the Alipay app; openMarket is
 * static and takes any Context.
 */
package com.dorsario.payment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorsario.lock.R;
import com.dorsario.lock.dialog.OnListener2;

/**
 * “未安装支付宝”对话框的确定：打开应用市场中的支付宝页面。
 */
class AlipayInstallListener implements OnListener2 {

	private final Context context;

	AlipayInstallListener(PayConfirmActivity activity) {
		this.context = activity;
	}

	@Override
	public void onPositiveListener(View view) {
		openMarket(context);
	}

	static void openMarket(Context context) {
		try {
			// The market: scheme needs an installed app store; when nothing handles it, the
			// ActivityNotFoundException becomes a short toast rather than a crash.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.eg.android.AlipayGphone")));
		} catch (ActivityNotFoundException e) {
			android.widget.Toast.makeText(context, R.string.prompt_no_market, android.widget.Toast.LENGTH_SHORT)
					.show();
		}
	}
}
