/*
 * Shows the paid amount after a successful payment, with the "￥amount" part in red, and offers
 * sharing to WeChat, Weibo and QQ through ShareSDK. The three share methods build the same text,
 * title, link and image path and differ only in the platform they send to. All three report to one
 * shared action listener. ShareSDK is initialised in onCreate, before any share button can be
 * tapped.
 */
package com.dorsario.payment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;

public class PaymentSuccessActivity extends BaseActivity {
	private TextView amountView;
	/**
	 * String form of the float extra; 12.5f becomes "12.5", and a missing extra becomes "0.0".
	 */
	private String payAmount;
	// 分享功能
	private PlatformActionListener shareListener = new ShareActionListener(this);
	/**
	 * Computed once when the activity is created; the shared image is read from logo.png in this
	 * directory.
	 */
	private final String storageDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/tsl/";

	/**
	 * Each share call builds its parameters fresh and attaches the shared listener before sending.
	 */
	private void shareToQQ() {
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setText(new StringBuilder("我通过云邻成功缴费：").append(payAmount)
				.append("，快来试试吧...").toString());
		sp.setTitle("云邻");
		sp.setTitleUrl("http://www.app.example/");
		sp.setImagePath(new StringBuilder(storageDir).append("logo.png")
				.toString());
		sp.setUrl("http://www.app.example/");
		sp.setSite(getString(R.string.app_name));
		sp.setSiteUrl("http://www.app.example/");

		Platform qzone = ShareSDK.getPlatform(QQ.NAME);
		qzone.setPlatformActionListener(shareListener);
		qzone.share(sp);
	}

	private void shareToWechat() {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setText(new StringBuilder("我通过云邻成功缴费：").append(payAmount)
				.append("，快来试试吧...").toString());
		sp.setTitle("云邻");
		sp.setTitleUrl("http://www.app.example/");
		sp.setImagePath(new StringBuilder(storageDir).append("logo.png")
				.toString());
		sp.setUrl("http://www.app.example/");
		sp.setSite(getString(R.string.app_name));
		sp.setSiteUrl("http://www.app.example/");

		Platform qzone = ShareSDK.getPlatform(Wechat.NAME);
		qzone.setPlatformActionListener(shareListener);
		qzone.share(sp);
	}

	private void shareToWeibo() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(new StringBuilder("我通过云邻成功缴费：").append(payAmount)
				.append("，快来试试吧...").toString());
		sp.setTitle("云邻");
		sp.setTitleUrl("http://www.app.example/");
		sp.setImagePath(new StringBuilder(storageDir).append("logo.png")
				.toString());
		sp.setUrl("http://www.app.example/");
		sp.setSite(getString(R.string.app_name));
		sp.setSiteUrl("http://www.app.example/");

		Platform qzone = ShareSDK.getPlatform(SinaWeibo.NAME);
		qzone.setPlatformActionListener(shareListener);
		qzone.share(sp);
	}

	public void onAction(View v) {
		switch(v.getId())
		{
			case R.id.share_to_wechat:
				shareToWechat();
				break;
			case R.id.share_to_weibo:
				shareToWeibo();
				break;
			case R.id.share_to_qq:
				shareToQQ();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.payment_success_activity);
		setTitle2(R.string.title_success);

		amountView = (TextView) findViewById(R.id.success_amount);

		payAmount= getIntent().getFloatExtra("payAmount", 0)
				+ "";
		String amountText = "恭喜您成功缴费￥" + payAmount
				+ "元";
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);

		SpannableString spanAmountText = new SpannableString(amountText);

		// The span runs from the ￥ sign up to but not including the final character. For an amount
		// of "12.5", that colours "￥12.5" and leaves the trailing unit character black.
		spanAmountText.setSpan(span, amountText.indexOf("￥"),
				amountText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		amountView.setText(spanAmountText);

		// Must run before any share call; the buttons can only be tapped after onCreate has
		// finished.
		ShareSDK.initSDK(this);
	}

	
}
