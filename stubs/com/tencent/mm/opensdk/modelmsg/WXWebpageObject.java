/* Stand-in for the WeChat open SDK's WXWebpageObject: a link to a web page. */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
