/*
 * Stand-in for ShareSDK's Platform. No platform client (WeChat, Weibo, QQ) exists here, so a share
 * ends in the listener's onError, as ShareSDK reports a platform whose client is missing.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Platform {
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private final String name;
	private PlatformActionListener listener;

	public Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Context getContext() {
		return context;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * This stub never shares and ignores params: with a listener, each share ends in onError on
	 * the main thread; without one it does nothing. ShareSDK itself shares through the platform's
	 * client.
	 */
	public void share(ShareParams params) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(Platform.this, ACTION_SHARE,
						new IllegalStateException(name + " client not installed"));
			}
		});
	}

	/** The fields of one share. */
	public static class ShareParams {
		private String text;
		private String title;
		private String titleUrl;
		private String imagePath;
		private String url;
		private String site;
		private String siteUrl;

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
