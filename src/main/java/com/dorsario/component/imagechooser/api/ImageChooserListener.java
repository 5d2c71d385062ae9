/*
 * Callbacks from ImageChooserManager: one per delivered image, or an error reason.
 */
package com.dorsario.component.imagechooser.api;

/**
 * 图片选好后的回调；可能不在主线程
 */
public interface ImageChooserListener {

    /**
     * @param isOriginal 是否从原图得来（拍照和相册都是）
     */
    void onImageChosen(ChosenImage image, boolean isOriginal);

    void onError(String reason);
}
