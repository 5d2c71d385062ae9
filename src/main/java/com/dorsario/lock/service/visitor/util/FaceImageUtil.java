/*
 * Reports a file's size in a chosen unit by dividing its byte length by powers of 1024; a path
 * that is not a regular file counts as 0, and an unknown sizeType returns plain bytes.
 */
package com.dorsario.lock.service.visitor.util;

import java.io.File;

/**
 * 人脸照片的文件工具
 */
public class FaceImageUtil {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * 文件大小，按 sizeType 换算（1 字节，2 KB，3 MB，4 GB）；文件不存在时为 0
     */
    public static double getFileSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long size = file.isFile() ? file.length() : 0;
        switch (sizeType) {
            case SIZETYPE_KB:
                // E.g. 1536 bytes gives 1.5 KB.
                return size / 1024.0;
            case SIZETYPE_MB:
                return size / (1024.0 * 1024);
            case SIZETYPE_GB:
                return size / (1024.0 * 1024 * 1024);
            default:
                return size;
        }
    }
}
