/* Stand-in for the old WeChat open SDK's IWXAPIEventHandler: the app's WXEntryActivity receives WeChat's answers through it. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
