/*
 * Small bitmap helpers for sharing: PNG encoding to bytes, decoding bytes back, null-checked
 * recycling, and Glide loading of a local file into a target.
 */
package com.dorsario.lock.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.dorsario.baselib.format.DebugHelper;

import java.io.ByteArrayOutputStream;

/**
 * 分享用的图片工具：Bitmap 与字节互转、回收，以及加载本地图片
 */
public class ImageUtils {

    /**
     * Bitmap 压成 PNG 字节；needRecycle 为 true 时压完回收 Bitmap。Bitmap 为 null 时返回 null
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // After recycling, the caller must not draw or reuse the bitmap; the bytes are already
        // written.
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    public static Bitmap bytesToBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 用 Glide 加载本地图片到 target
     */
    public static void loadImage(String path, Target target) {
        Glide.with(DebugHelper.getAppContext()).load("file://" + path).into(target);
    }
}
