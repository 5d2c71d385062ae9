/*
 * Bitmap-loading callback for the repair detail photos. A loaded picture fills its image view,
 * while a failed load hides that view with GONE so it takes no space in the layout.
 */
package com.dorsario.lock.repairs;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

/**
 * 报修详情的照片：载入完成时显示，载入失败时隐藏该图片位。
 */
class PictureLoadListener extends BitmapLoadCallBack<ImageView> {

    PictureLoadListener(RepairDetailedActivity activity) {
    }

    @Override
    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config) {
        container.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
        container.setVisibility(View.GONE);
    }
}
