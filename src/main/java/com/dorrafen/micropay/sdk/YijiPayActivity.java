/*
 * Entry activity of the payment flow. It clears old caches, reads launch extras and chooses one of
 * two flows depending on whether a non-blank userId was passed. Both flows copy partner, key and
 * notification values into SdkClient statics and the application cache, then initialize ResLoader
 * and show a loading dialog. In the extras-driven flow, any missing required value sets
 * RESULT_FAILED, shows a toast and finishes.
 */
package com.dorrafen.micropay.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorrafen.ui.LoadingDialogHelper;
import com.dorrafen.micropay.activity.BaseActivity;
import com.dorrafen.micropay.activity.SDKApplication;
import com.dorrafen.micropay.payplugin.res.ResLoader;
import com.dorrafen.micropay.util.PayConstants;
import com.dorrafen.micropay.util.SdkClient;

/**
 * 微支付主activity
 */
public class YijiPayActivity extends BaseActivity {
	/**
	 * 当前无页面时直接结束
	 */
	@Override
	public final void onPageShown() {
		// Runs after start, restart and resume, so the activity closes itself whenever no page is
		// current.
		if (currentView == null) {
			super.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 清除上次启动时的缓存
		SDKApplication.clearCache();
		// 默认
		setResult(PayConstants.RESULT_SUCCESS);

		// 获取传入参数
		Bundle launchExtras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		// Missing extras read as null, because an empty Bundle stands in when the intent has none.
		String mUserId = launchExtras.getString("userId");
		String partnerId = launchExtras.getString("kYjParamPartnerID");
		String notifyUrl = launchExtras.getString("notifyUrl");
		String outBizNo = launchExtras.getString("orderNo");
		String sign = launchExtras.getString("kYjParamSignKey");

		// True when userId is null or blank, which selects the second flow.
		boolean safe = mUserId == null || mUserId.trim().length() == 0;
		// 根据是否传入userId选择流程
		if (!safe) {
			// These values are stored as given, even when null.
			sdkApp.putCachedValue("userId", mUserId);
			sdkApp.putCachedValue("partnerId", partnerId);
			SdkClient.PARTNER_ID_VAL = partnerId;
			// The value under key "1" records which flow ran: "2" here, "1" in the other branch.
			sdkApp.putCachedValue("1", "2");
			sdkApp.putCachedValue("notifyUrl", notifyUrl);
			sdkApp.putCachedValue("outBizNo", outBizNo);
			SdkClient.SECURITY_KEY = sign;
			SdkClient.NOTIFY_URL_VAL = notifyUrl;

			ResLoader.init(this);
			// The dialog argument differs by flow: 18 here, 7 in the other branch.
			LoadingDialogHelper.show(this, 18);
		} else {
			sdkApp.putCachedValue("1", "1");
			boolean chechFlag = true;

			Intent intent = getIntent();
			// 接收并缓存关键数据
			if (intent != null && intent.getExtras() != null) {
				Bundle extras = intent.getExtras();
				String value;
				// An explicit extra wins over manifest meta-data; a meta-data value must start
				// with "_", which is stripped, so "_abc" becomes "abc" and "abc" counts as
				// missing.
				if (extras.containsKey("kYjParamPartnerID")) {
					value = extras.getString("kYjParamPartnerID");
				} else {
					value = sdkApp.getMetaString("kYjParamPartnerID", null);
					if (value != null && value.startsWith("_")) {
						value = value.substring(1);
					} else {
						value = null;
					}
				}
				if (value == null) {
					chechFlag = false;
					setResult(PayConstants.RESULT_FAILED);
					finish();
				} else {
					SdkClient.PARTNER_ID_VAL = value;
					sdkApp.putCachedValue("kYjParamPartnerID", SdkClient.PARTNER_ID_VAL);
					if (extras.containsKey("kYjParamSignKey")) {
						value = extras.getString("kYjParamSignKey");
					} else {
						// Unlike the partner ID, the key from meta-data needs no leading
						// underscore.
						value = sdkApp.getMetaString("kYjParamSignKey", null);
					}
					if (value == null) {
						chechFlag = false;
						setResult(PayConstants.RESULT_FAILED);
						finish();
					} else {
						SdkClient.SECURITY_KEY = value;
						sdkApp.putCachedValue("kYjParamSignKey", SdkClient.SECURITY_KEY);
						// Order, seller and member IDs are required in that order, and the first
						// one missing fails the launch.
						if (extras.containsKey("kYjParamOrderID")) {
							sdkApp.putCachedValue("kYjParamOrderID",
									extras.getString("kYjParamOrderID"));
							if (extras.containsKey("kYjParamSellerID")) {
								sdkApp.putCachedValue("kYjParamSellerID",
										extras.getString("kYjParamSellerID"));
								if (extras.containsKey("kYjParamMemberID")) {
									sdkApp.putCachedValue("kYjParamMemberID",
											extras.getString("kYjParamMemberID"));
									SdkClient.mContext = this;
								} else {
									chechFlag = false;
									setResult(PayConstants.RESULT_FAILED);
									finish();
								}
							} else {
								chechFlag = false;
								setResult(PayConstants.RESULT_FAILED);
								finish();
							}
						} else {
							chechFlag = false;
							setResult(PayConstants.RESULT_FAILED);
							finish();
						}
					}
				}
			} else {
				// An intent without extras cannot supply the required IDs.
				chechFlag = false;
				setResult(PayConstants.RESULT_FAILED);
				finish();
			}
			// A failed check has already set RESULT_FAILED and called finish; this branch adds the
			// toast.
			if (chechFlag) {
				ResLoader.init(this);
				LoadingDialogHelper.show(this, 7);
			} else {
				Toast.makeText(this, "参数传递错误", Toast.LENGTH_LONG).show();
				setResult(PayConstants.RESULT_FAILED);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops page references and cached values, so the next launch starts empty.
		viewStack.clear();
		SDKApplication.clearCache();
		System.gc();
		super.onDestroy();
	}

}
