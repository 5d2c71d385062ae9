/* Stand-in for the WeChat open SDK's WXTextObject: a text message. */
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
