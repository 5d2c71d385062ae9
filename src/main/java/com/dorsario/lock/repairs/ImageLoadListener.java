/*
 * Bitmap-loading callback for the add-repair screen. A loaded picture is placed into the image
 * view it was requested for. A failed load only shows a toast and leaves that view as it was.
 */
package com.dorsario.lock.repairs;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

/**
 * 报修照片载入完成时显示在对应的图片位上；失败时提示。
 */
class ImageLoadListener extends BitmapLoadCallBack<ImageView> {

    private final RepairAddActivity activity;

    ImageLoadListener(RepairAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config) {
        container.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
        activity.showToast(com.dorsario.lock.R.string.repair_picture_failed);
    }
}
