/*
 * Stand-in for the WeChat open SDK's WXAPIFactory (com.tencent.mm.opensdk.openapi); the served SDK's
 * classes fail Robolectric's verifier. WeChat counts as installed when the device has its package
 * (com.tencent.mm), as the SDK checks; there is no WeChat app here to take a share, so a request
 * from a registered app with a message is accepted and goes nowhere.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			public boolean sendReq(BaseReq req) {
				return registered != null && isWXAppInstalled() && req instanceof SendMessageToWX.Req
						&& ((SendMessageToWX.Req) req).message != null;
			}
		};
	}
}
