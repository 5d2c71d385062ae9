/*
 * Builds absolute paths for files in the image chooser cache directory. It falls back to the
 * system temp directory when no cache directory is set, and creates the directory first if it is
 * missing.
 */
package com.dorsario.component.imagechooser.api;

import java.io.File;

/**
 * 选图缓存目录里的文件
 */
public class ImageFileUtils {

    /**
     * 缓存目录下名为 name 的文件路径（目录不存在时建好）
     */
    public static String buildTargetPath(String name) {
        File dir = new File(ImageChooserConfig.getCacheDir() == null
                ? System.getProperty("java.io.tmpdir") : ImageChooserConfig.getCacheDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }
}
