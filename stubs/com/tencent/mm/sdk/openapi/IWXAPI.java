/*
 * Stand-in for the old WeChat open SDK's IWXAPI (com.tencent.mm.sdk.openapi); the served WeChat
 * SDK has only the newer com.tencent.mm.opensdk packages.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean isWXAppInstalled();

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
