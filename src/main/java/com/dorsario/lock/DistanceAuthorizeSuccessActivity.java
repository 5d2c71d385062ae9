/*
 * Shows the authorization code from the "authorize_code" extra one character per box and offers to
 * share it by SMS, WeChat, Sina Weibo or QQ. onCreate strips spaces from the code and always fills
 * boxes 1–6. Boxes 7–10 are filled and made visible only when the code is exactly ten characters
 * long. Each share path sends the same text, the share-message string followed by the code. The
 * three SDK paths go through ShareSDK, initialized at the end of onCreate, and report to
 * shareListener.
 */
package com.dorsario.lock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class DistanceAuthorizeSuccessActivity extends BaseActivity {
	private TextView codeDigit1;
	private TextView codeDigit2;
	private TextView codeDigit3;
	private TextView codeDigit4;
	private TextView codeDigit5;
	private TextView codeDigit6;
	private TextView codeDigit7;
	private TextView codeDigit8;
	private TextView codeDigit9;
	private TextView codeDigit10;
	/**
	 * Holds the code with its spaces removed, and that form is what the share methods append.
	 */
	private String authorizeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distance_authorize_success);
		authorizeCode = getIntent().getStringExtra("authorize_code");
		setTitle2(R.string.msg_authorize_success);
		codeDigit1 = (TextView) findViewById(R.id.tv_digit1);
		codeDigit2 = (TextView) findViewById(R.id.tv_digit2);
		codeDigit3 = (TextView) findViewById(R.id.tv_digit3);
		codeDigit4 = (TextView) findViewById(R.id.tv_digit4);
		codeDigit5 = (TextView) findViewById(R.id.tv_digit5);
		codeDigit6 = (TextView) findViewById(R.id.tv_digit6);
		codeDigit7 = (TextView) findViewById(R.id.tv_digit7);
		codeDigit8 = (TextView) findViewById(R.id.tv_digit8);
		codeDigit9 = (TextView) findViewById(R.id.tv_digit9);
		codeDigit10 = (TextView) findViewById(R.id.tv_digit10);
		// The substrings below need at least six characters once spaces are removed. For example,
		// "123 456 7890" becomes "1234567890", length 10, which fills all ten boxes.
		authorizeCode = authorizeCode.replace(" ", "");
		codeDigit1.setText(authorizeCode.substring(0, 1));
		codeDigit2.setText(authorizeCode.substring(1, 2));
		codeDigit3.setText(authorizeCode.substring(2, 3));
		codeDigit4.setText(authorizeCode.substring(3, 4));
		codeDigit5.setText(authorizeCode.substring(4, 5));
		codeDigit6.setText(authorizeCode.substring(5, 6));
		// A code of any length other than 10 leaves boxes 7–10 at their layout visibility and
		// text.
		if (authorizeCode.length() == 10) {
			codeDigit7.setText(authorizeCode.substring(6, 7));
			codeDigit7.setVisibility(View.VISIBLE);
			codeDigit8.setText(authorizeCode.substring(7, 8));
			codeDigit8.setVisibility(View.VISIBLE);
			codeDigit9.setText(authorizeCode.substring(8, 9));
			codeDigit9.setVisibility(View.VISIBLE);
			codeDigit10.setText(authorizeCode.substring(9, 10));
			codeDigit10.setVisibility(View.VISIBLE);
		}

		// The share methods call ShareSDK.getPlatform, so they rely on this init having run first.
		ShareSDK.initSDK(this);
	}

	/**
	 * One listener instance is shared by the WeChat, Weibo and QQ platforms.
	 */
	private PlatformActionListener shareListener = new ShareListener(this);

	private void shareToQq() {
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setText(getResources().getString(R.string.msg_code_result_share)
				+ authorizeCode);
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(shareListener);
		qq.share(sp);
	}

	private void shareBySms() {
		// An "smsto:" URI with no recipient opens the messaging app with only the body prefilled,
		// leaving the user to choose who gets it.
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", getResources().getString(R.string.msg_code_result_share)+authorizeCode);
		startActivity(mIntent); 
	}

	private void shareToWechat() {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setText(getResources().getString(R.string.msg_code_result_share)
				+ authorizeCode);
		Platform wx = ShareSDK.getPlatform(Wechat.NAME);
		wx.setPlatformActionListener(shareListener);
		wx.share(sp);
	}

	private void shareToWeibo() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		// 设置分享文本
		sp.setText(getResources().getString(R.string.msg_code_result_share)
				+ authorizeCode);
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(shareListener);
		weibo.share(sp);
	}

	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btn_local:
			shareBySms();
			break;

		case R.id.btn_wechat:
			shareToWechat();
			break;

		case R.id.btn_sina_weibo:
			shareToWeibo();
			break;

		// The QQ zone button goes through the plain QQ platform share.
		case R.id.btn_qq_zone:
			shareToQq();
			break;

		default:
			break;
		}
	}
}
