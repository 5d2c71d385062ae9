/* Stand-in for the old WeChat open SDK's BaseReq: the base of a request sent to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
