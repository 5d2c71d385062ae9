/*
 * Reuses the circular avatar display, with a UserActivity as its owner.
 */
package com.dorsario.lock.activity;

/**
 * 个人资料的头像加载完成后裁成圆形显示；加载失败时保留默认头像。
 */
class LoadHeadCallback extends ImageLoadListener {

    LoadHeadCallback(UserActivity activity) {
        super(activity);
    }
}
