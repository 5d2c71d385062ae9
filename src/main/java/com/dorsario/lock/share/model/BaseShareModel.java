/*
 * Base for per-platform share models; the constructor fixes only the target platform, and the
 * content in model stays unset for subclasses to fill.
 */
package com.dorsario.lock.share.model;

import com.dorsario.lock.share.ShareManager;

import java.io.Serializable;

/**
 * 某个平台的分享模型：分享到哪里，以及要分享的原始内容
 */
public abstract class BaseShareModel implements Serializable {

    protected final ShareManager.ShareType shareType;
    protected OriginalShareModel model;

    public BaseShareModel(ShareManager.ShareType shareType) {
        this.shareType = shareType;
    }
}
