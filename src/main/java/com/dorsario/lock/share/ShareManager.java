/*
 * Groups the sharing vocabulary: content types, target platforms, and the callback that receives a
 * platform-specific message object or learns that the content type is unsupported.
 */
package com.dorsario.lock.share;

/**
 * 分享的内容类型、分享平台，以及分享消息准备好时的回调
 */
public class ShareManager {

    /**
     * 分享内容的类型
     */
    public enum Type {
        TEXT, IMG, WEB_PAGE, VIDEO
    }

    /**
     * 分享到哪里：微信好友、微信小程序卡片、短信、QQ 好友
     */
    public enum ShareType {
        WX, WX_MINIPROGRAM, SMS, QQ_FRIEND
    }

    /**
     * 平台消息（如微信的 WXMediaMessage）准备好时回调；类型不支持时回调 onUnsupported
     */
    public interface ShareCallback {
        void onModelReady(Object message);

        void onUnsupported();
    }
}
