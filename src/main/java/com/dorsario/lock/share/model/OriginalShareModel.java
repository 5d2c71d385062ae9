/*
 * Holds platform-independent share content as plain fields with getters and setters, serializable
 * together with the raw image bytes. Only the title setter has logic, which is why it takes a
 * Context: an empty title falls back to the app name.
 */
package com.dorsario.lock.share.model;

import android.content.Context;
import android.text.TextUtils;

import com.dorsario.lock.R;
import com.dorsario.lock.share.ShareManager;

import java.io.Serializable;

/**
 * 与平台无关的分享内容：类型、标题、摘要、链接，图片为本地路径、网络地址或编码后的字节之一
 */
public class OriginalShareModel implements Serializable {

    /**
     * 图片的编码字节（ShareModelFactory 创建时由 Bitmap 转来）
     */
    public byte[] bitmap;

    private ShareManager.Type type;
    private String title;
    private String summary;
    private String h5Link;
    private String imagePath;
    private String imageUrl;

    public ShareManager.Type getType() {
        return type;
    }

    public void setType(ShareManager.Type type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 没有标题时用应用名
     */
    public void setTitle(String title, Context context) {
        // Null and empty titles both fall back, so setTitle("", ctx) stores the app_name string
        // while setTitle("Door", ctx) stores "Door"; the context is read only in the fallback
        // case.
        this.title = TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getH5Link() {
        return h5Link;
    }

    public void setH5Link(String h5Link) {
        this.h5Link = h5Link;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public byte[] getBitmap() {
        return bitmap;
    }
}
