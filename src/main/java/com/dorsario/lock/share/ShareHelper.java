/*
 * Routes an OriginalShareModel to one share channel. share switches on the ShareType: both WeChat
 * types go through the WeChat SDK, SMS opens the system messaging app, and QQ_FRIEND goes through
 * ShareSDK's QQ platform; any other type does nothing. The WeChat message is built asynchronously
 * by WxShareModel and sent from its callback, while QQ results come back through a platform
 * listener that shows a tip.
 */
package com.dorsario.lock.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.lock.R;
import com.dorsario.lock.share.model.OriginalShareModel;
import com.dorsario.lock.share.model.WxShareModel;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/**
 * 把分享内容发到指定平台：微信（好友、小程序卡片）走微信 SDK，短信打开系统短信，QQ 走 ShareSDK。
 * 平台不可用时提示用户
 */
public class ShareHelper {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private static ShareHelper instance;

    /**
     * The application context, held by the singleton for SDK calls and tips.
     */
    private final Context context;

    public static synchronized ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper(context.getApplicationContext());
        }
        return instance;
    }

    private ShareHelper(Context context) {
        this.context = context;
    }

    public void share(Activity activity, OriginalShareModel model, ShareManager.ShareType shareType) {
        switch (shareType) {
            case WX:
            case WX_MINIPROGRAM:
                shareToWeChat(model, shareType);
                break;
            case SMS:
                shareBySms(activity, model);
                break;
            case QQ_FRIEND:
                shareToQQ(model);
                break;
        }
    }

    private void shareToWeChat(OriginalShareModel model, ShareManager.ShareType shareType) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
        // Without the WeChat app nothing is registered or sent; the user only gets a tip.
        if (!api.isWXAppInstalled()) {
            TipUtils.show(context.getString(R.string.share_wechat_not_installed), context);
            return;
        }
        api.registerApp(WX_APP_ID);
        final WxShareModel wxModel = new WxShareModel(shareType, model);
        wxModel.getWxMediaMessage(new ShareManager.ShareCallback() {
            @Override
            public void onModelReady(Object message) {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Appending the current time makes each request's transaction distinct.
                req.transaction = wxModel.getTransaction() + System.currentTimeMillis();
                req.message = (WXMediaMessage) message;
                // Both WX and WX_MINIPROGRAM messages are sent to a chat session.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }

            @Override
            public void onUnsupported() {
                // Shown when the model can't produce a message for this share type.
                TipUtils.show(context.getString(R.string.share_failed), context);
            }
        });
    }

    /**
     * 短信内容：摘要，有链接时后面接上链接
     */
    private void shareBySms(Activity activity, OriginalShareModel model) {
        // E.g. summary S and link L give "S L"; a null summary with link L gives " L", and no link
        // leaves just the summary.
        String body = model.getSummary() == null ? "" : model.getSummary();
        if (!TextUtils.isEmpty(model.getH5Link())) {
            body = body + " " + model.getH5Link();
        }
        // smsto: with no number lets the user pick the recipient; the activity starts it, so no
        // new-task flag is needed.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        activity.startActivity(intent);
    }

    private void shareToQQ(OriginalShareModel model) {
        // The SDK is initialised on every QQ share before the platform is fetched.
        ShareSDK.initSDK(context);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(model.getTitle());
        // The H5 link serves as both the title link and the content URL.
        params.setTitleUrl(model.getH5Link());
        params.setText(model.getSummary());
        params.setUrl(model.getH5Link());
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                TipUtils.show(context.getString(R.string.share_succeeded), context);
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                TipUtils.show(context.getString(R.string.share_failed), context);
            }

            // A cancelled share shows nothing.
            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        qq.share(params);
    }
}
