/* Stand-in for the old WeChat open SDK's SendAuth: the OAuth login request and its answer. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		/** The authorization code the app exchanges for an access token (sns/oauth2/access_token). */
		public String code;
		public String state;
	}
}
