/*
 * Turns an OriginalShareModel into a WeChat WXMediaMessage for the model's type and hands it to a
 * ShareCallback. getWxMediaMessage dispatches on the type: text is built and delivered at once,
 * while image and webpage shares first try a local path, then a URL, each loaded through Glide so
 * the callback fires later when the drawable arrives, and otherwise fall back to the model's byte
 * data or to no bitmap. Loaded drawables are rendered to a Bitmap, routed by an internal request
 * code to the matching builder, and shrunk into a thumbnail, with a bundled default thumbnail
 * whenever no bitmap exists.
 */
package com.dorsario.lock.share.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.dorsario.baselib.format.DebugHelper;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.ImageUtils;

/**
 * 微信分享模型
 */
public class WxShareModel extends BaseShareModel {

    private static final long serialVersionUID = 2127044212442146937L;
    //缩略图
    private static final int  THUMB_SIZE         = 128;

    /**
     * Tags carried through the asynchronous Glide callbacks; they are used only by
     * getBuildShareModel to pick which message builder runs.
     */
    private static final int REQUEST_CODE_IMAGE = 1;
    private static final int REQUEST_CODE_WEBPAGE = 2;
    private static final int REQUEST_CODE_VIDEO = 3;

    public WxShareModel(ShareManager.ShareType shareType) {
        super(shareType);
    }

    /**
     * Wraps an already built model; with the one-argument constructor the inherited model field
     * must be set before getWxMediaMessage, which reads it immediately.
     */
    public WxShareModel(ShareManager.ShareType shareType, OriginalShareModel model) {
        super(shareType);
        this.model = model;
    }

    private boolean hasText() {
        return this.model.getType() == ShareManager.Type.TEXT;
    }

    private WXMediaMessage buildTextObject() {
        WXMediaMessage message = new WXMediaMessage();
        WXTextObject object   = new WXTextObject();
        // The summary fills both the text payload and the description; the title plays no part in
        // text shares.
        object.text = this.model.getSummary();
        message.mediaObject = object;

        message.description = this.model.getSummary();

        return message;
    }

    private boolean hasImage() {
        return this.model.getType() == ShareManager.Type.IMG;
    }

    private void buildImageObject(final ShareManager.ShareCallback callback) {
        if (!TextUtils.isEmpty(model.getImagePath())) {
            Glide.with(DebugHelper.getAppContext()).load("file://" + model.getImagePath()).dontAnimate().into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                    // A null drawable still yields a message, which then gets the default
                    // thumbnail.
                    if (resource == null) {
                        callback.onModelReady(getBuildShareModel(REQUEST_CODE_IMAGE, null));
                    } else {
                        callback.onModelReady(getBuildShareModel(REQUEST_CODE_IMAGE, getBitmapFromDrawable(resource)));
                    }
                }
            });
        } else if (!TextUtils.isEmpty(model.getImageUrl())) {
            //有网络图片分享
            Glide.with(DebugHelper.getAppContext()).load(model.getImageUrl()).dontAnimate().into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                    if (resource == null) {
                        callback.onModelReady(getBuildShareModel(REQUEST_CODE_IMAGE, null));
                    } else {
                        Bitmap bitmap = getBitmapFromDrawable(resource);
                        callback.onModelReady(getBuildShareModel(REQUEST_CODE_IMAGE, bitmap));
                    }
                }
            });
        } else if (this.model.getBitmap() != null) {
            //有二进制分享
            Bitmap src = ImageUtils.bytesToBitmap(this.model.getBitmap());
            // getImageObject has already turned src into thumbnail bytes before the callback runs,
            // so recycling src afterwards does not affect the delivered message.
            callback.onModelReady(getImageObject(src));
            ImageUtils.recycleBitmap(src);
        } else {
            // With no path, URL or bytes, getImageObject creates no media object and the callback
            // receives null.
            callback.onModelReady(getImageObject(null));
        }
    }

    /**
     * The three checks are not exclusive and each later match replaces the message, so bytes win
     * over a URL and a URL over a path. Example: a model with both a path and bytes yields a
     * message carrying imageData only.
     */
    private Object getImageObject(Bitmap bitmap) {
        WXMediaMessage message = null;
        if (!TextUtils.isEmpty(model.getImagePath())) {
            //有本地图片分享
            WXImageObject object = new WXImageObject();
            object.setImagePath(this.model.getImagePath());

            message = new WXMediaMessage();
            message.mediaObject = object;
        }
        if (!TextUtils.isEmpty(model.getImageUrl())) {
            //有网络图片分享
            WXImageObject object = new WXImageObject();
            object.imagePath = this.model.getImageUrl();

            message = new WXMediaMessage();
            message.mediaObject = object;
        }
        if (model.getBitmap() != null) {
            //有二进制分享
            WXImageObject object = new WXImageObject();
            object.imageData = this.model.getBitmap();

            message = new WXMediaMessage();
            message.mediaObject = object;
        }

        //设置封面图
        if (message != null) {
            // Without a loaded bitmap the bundled default thumbnail is used, so every non-null
            // message carries thumbData.
            if (bitmap == null) {
                message.thumbData =
                        ImageUtils.bmpToByteArray(ShareModelFactory.getDefaultThumbnail(DebugHelper.getAppContext()), false);
            } else {
                // The source is scaled to exactly THUMB_SIZE by THUMB_SIZE, so a 640-by-320 image
                // becomes a stretched 128-by-128 square rather than a cropped one.
                Bitmap thumbBmp  = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE,
                        true);
                message.thumbData = ImageUtils.bmpToByteArray(thumbBmp, true);
            }
        }
        return message;
    }

    private boolean hasWebPage() {
        return this.model.getType() == ShareManager.Type.WEB_PAGE;
    }

    private void buildWebPageObject(final ShareManager.ShareCallback callback) {
        if (!TextUtils.isEmpty(model.getImagePath())) {
            // This load uses a raw SimpleTarget, so the resource arrives as Object and is cast to
            // Drawable before conversion.
            Glide.with(DebugHelper.getAppContext()).load("file://"+model.getImagePath()).into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, GlideAnimation transition) {
                    if (resource == null) {
                        callback.onModelReady(getBuildShareModel(REQUEST_CODE_WEBPAGE, null));
                    } else {
                        callback.onModelReady(getBuildShareModel(REQUEST_CODE_WEBPAGE, getBitmapFromDrawable((Drawable) resource)));
                    }
                }
            });
        } else if (!TextUtils.isEmpty(model.getImageUrl())) {
            Glide.with(DebugHelper.getAppContext()).load(model.getImageUrl()).into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, GlideAnimation transition) {
                    android.graphics.drawable.Drawable drawable = (android.graphics.drawable.Drawable) resource;
                    if (drawable == null) {
                        callback.onModelReady(getBuildShareModel(REQUEST_CODE_WEBPAGE, null));
                    } else {
                        Bitmap bitmap = getBitmapFromDrawable(drawable);
                        callback.onModelReady(getBuildShareModel(REQUEST_CODE_WEBPAGE, bitmap));
                    }
                }
            });
        } else if (this.model.getBitmap() != null) {
            // Here the bytes serve only as the thumbnail source; the page itself is identified by
            // the H5 link in getWebPageObject.
            Bitmap src = ImageUtils.bytesToBitmap(this.model.getBitmap());
            callback.onModelReady(getWebPageObject(src));
            ImageUtils.recycleBitmap(src);
        } else {
            // With no image source the webpage message is still built with the default thumbnail,
            // unlike the image case, which delivers null.
            callback.onModelReady(getWebPageObject(null));
        }
    }

    /**
     * Rasterises the drawable at its intrinsic size: non-opaque drawables get ARGB_8888 to keep
     * transparency, opaque ones the smaller RGB_565. The bounds must be set before drawing, since
     * a drawable paints only inside its bounds; here they cover the whole new bitmap.
     */
    private Bitmap getBitmapFromDrawable(android.graphics.drawable.Drawable drawable) {
        Bitmap bitmap = null;
        bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != android.graphics.PixelFormat.OPAQUE
                        ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565
        );
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * wxapi.WXWebpageObject
     */
    private WXMediaMessage getWebPageObject(Bitmap bitmap) {
        // The page URL comes from the model's H5 link, and title and summary are cut to 20 and 60
        // by ShareModelFactory before being attached.
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = this.model.getH5Link();

        WXMediaMessage message = new WXMediaMessage(object);

        String title = ShareModelFactory.truncateTitle(this.model.getTitle());
        String summary = ShareModelFactory.truncateSummary(this.model.getSummary());
        message.title = title;
        message.description = summary;

        if (bitmap == null) {
            message.thumbData =
                    ImageUtils.bmpToByteArray(ShareModelFactory.getDefaultThumbnail(DebugHelper.getAppContext()), false);
        } else {
            Bitmap thumbBmp  = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            message.thumbData = ImageUtils.bmpToByteArray(thumbBmp, true);
        }
        return message;
    }

    private Object getVideoObject(Bitmap bitmap) {
        WXVideoObject object = new WXVideoObject();
        // The H5 link doubles as the video URL; title, summary and thumbnail handling match
        // getWebPageObject.
        object.videoUrl = this.model.getH5Link();

        WXMediaMessage message = new WXMediaMessage(object);

        String title = ShareModelFactory.truncateTitle(this.model.getTitle());
        String summary = ShareModelFactory.truncateSummary(this.model.getSummary());
        message.title = title;
        message.description = summary;

        if (bitmap == null) {
            message.thumbData =
                    ImageUtils.bmpToByteArray(ShareModelFactory.getDefaultThumbnail(DebugHelper.getAppContext()), false);
        } else {
            Bitmap thumbBmp  = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            message.thumbData = ImageUtils.bmpToByteArray(thumbBmp, true);
        }
        return message;
    }

    private boolean hasMusic() {
        return false;
    }

    private WXMediaMessage buildMusicObject() {
        return null;
    }

    private boolean hasVideo() {
        return this.model.getType() == ShareManager.Type.VIDEO;
    }

    private void buildVideoObject(final ShareManager.ShareCallback callback) {
        if (model.getImagePath() != null || model.getImageUrl() != null) {
        } else if (this.model.getBitmap() != null) {
            Bitmap src = ImageUtils.bytesToBitmap(this.model.getBitmap());
            callback.onModelReady(getVideoObject(src));
            ImageUtils.recycleBitmap(src);
        } else {
            //Video object with the default thumbnail.
            callback.onModelReady(getVideoObject(null));
        }
    }

    /**
     * A null callback does nothing. The type checks run in a fixed order and at most one branch
     * runs: text and music deliver synchronously, image and webpage may deliver later from a Glide
     * load, and types matching no check get onUnsupported.
     */
    public void getWxMediaMessage(ShareManager.ShareCallback callback) {
        if (callback != null) {
            if (this.hasText()) {
                callback.onModelReady(this.buildTextObject());
            } else if (this.hasImage()) {
                buildImageObject(callback);
            } else if (hasWebPage()) {
                buildWebPageObject(callback);
            } else if (this.hasMusic()) {
                callback.onModelReady(this.buildMusicObject());
            } else if (hasVideo()) {
                buildVideoObject(callback);
            } else {
                callback.onUnsupported();
            }
        }
    }

    /**
     * Returns a label for the model's type using the same order of checks as getWxMediaMessage,
     * and an empty string when no type matches.
     */
    public String getTransaction() {
        if (hasText()) {
            return "text";
        } else if (hasImage()) {
            return "img";
        } else if (hasWebPage()) {
            return "webpage";
        } else if (hasMusic()) {
            return "music";
        } else if (hasVideo()) {
            return "video";
        } else {
            return "";
        }
    }

    /**
     * Maps a request code to its message builder; an unknown code yields null.
     */
    private Object getBuildShareModel(int requestCode, Bitmap bitmap) {
        if (requestCode == REQUEST_CODE_WEBPAGE) {
            return getWebPageObject(bitmap);
        } else if (requestCode == REQUEST_CODE_IMAGE) {
            return getImageObject(bitmap);
        } else if (requestCode == REQUEST_CODE_VIDEO) {
            return getVideoObject(bitmap);
        }
        return null;
    }
}
