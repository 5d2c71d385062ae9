/*
 * Static helpers that assemble an OriginalShareModel from raw share inputs, supply a fallback
 * thumbnail bitmap from the app's resources, and cap title and summary lengths through
 * TextTruncator; WxShareModel calls the thumbnail and truncation helpers when it builds WeChat
 * messages.
 */
package com.dorsario.lock.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.dorsario.lock.R;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.util.TextTruncator;
import com.dorsario.lock.share.ImageUtils;

/**
 * 构建分享模型工具类
 */
public class ShareModelFactory {

    public static OriginalShareModel createShareModel(ShareManager.Type type,
                                                      String title,
                                                      String summary,
                                                      String h5Link,
                                                      Bitmap bitmap, Context context) {
        OriginalShareModel model = new OriginalShareModel();
        // The model keeps the byte array produced by ImageUtils, not the Bitmap itself, and later
        // builders read those bytes back.
        model.bitmap = ImageUtils.bmpToByteArray(bitmap, true);
        model.setType(type);
        model.setH5Link(h5Link);
        model.setTitle(title, context);
        model.setSummary(summary);
        return model;
    }

    //获取默认缩略图
    public static Bitmap getDefaultThumbnail(Context context) {
        return ((BitmapDrawable) context.getResources().getDrawable(R.drawable.my_purchase)).getBitmap();
    }

    /**
     * 做标题与摘要的截取
     */
    public static String truncateTitle(String title) {
        // Titles are capped at 20 and summaries at 60 by the same truncator.
        return TextTruncator.truncate(title, 20);
    }

    public static String truncateSummary(String summary) {
        return TextTruncator.truncate(summary, 60);
    }


}
