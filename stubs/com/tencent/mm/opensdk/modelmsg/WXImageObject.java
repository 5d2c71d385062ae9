/* Stand-in for the WeChat open SDK's WXImageObject: an image as a local path or encoded bytes. */
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;
	public String imagePath;

	public void setImagePath(String path) {
		this.imagePath = path;
	}
}
