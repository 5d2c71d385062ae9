/* Stand-in for the WeChat open SDK's WXMediaMessage: one message shared to WeChat. */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {

	/** The content of a message (text, image, web page, video). */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
