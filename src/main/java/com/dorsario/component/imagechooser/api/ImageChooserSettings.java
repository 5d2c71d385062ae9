/*
 * Exposes the inherited cache directory setter under another static name.
 */
package com.dorsario.component.imagechooser.api;

/**
 * 选图的缓存目录（同 ImageChooserConfig）
 */
public class ImageChooserSettings extends ImageChooserConfig {

    public static void setCacheDirectory(String dir) {
        setCacheDir(dir);
    }
}
