/*
 * Process-wide directory setting read by every ImageChooserManager; when it is null, the app cache
 * subfolder is used.
 */
package com.dorsario.component.imagechooser.api;

/**
 * 选中的图片复制到哪个目录；不设时用应用的缓存目录
 */
public class ImageChooserConfig {

    private static String sCacheDir;

    public static void setCacheDir(String dir) {
        sCacheDir = dir;
    }

    public static void setCacheFolder(String dir) {
        setCacheDir(dir);
    }

    public static String getCacheDir() {
        return sCacheDir;
    }
}
