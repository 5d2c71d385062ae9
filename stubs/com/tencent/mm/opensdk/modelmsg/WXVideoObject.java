/* Stand-in for the WeChat open SDK's WXVideoObject: a link to a video. */
package com.tencent.mm.opensdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
	public String videoUrl;
}
