/*
 * Holds the two file paths for one picked image: the copied or captured file and its thumbnail,
 * which may be the same path.
 */
package com.dorsario.component.imagechooser.api;

/**
 * 选中的一张图片：原图和缩略图在缓存目录里的路径
 */
public class ChosenImage {

    private final String filePathOriginal;
    private final String fileThumbnail;

    public ChosenImage(String filePathOriginal, String fileThumbnail) {
        this.filePathOriginal = filePathOriginal;
        this.fileThumbnail = fileThumbnail;
    }

    public String getFilePathOriginal() {
        return filePathOriginal;
    }

    public String getFileThumbnail() {
        return fileThumbnail;
    }
}
