/* Stand-in for the WeChat open SDK's BaseReq (com.tencent.mm.opensdk): the base of a request sent to WeChat. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
