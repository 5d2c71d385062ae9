/*
 * Stand-in for the old WeChat open SDK's WXAPIFactory. The API it makes can only tell whether the
 * WeChat app is installed; there is no WeChat to hand a request to, so sendReq answers false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean registerApp(String id) {
				return isWXAppInstalled();
			}

			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
