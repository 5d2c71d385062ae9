package com.dorsario.component.imagechooser.api;

/**
 * 图片选好后的回调（同 ImageChooserListener）
 */
public interface OnImageChosenListener extends ImageChooserListener {
}
