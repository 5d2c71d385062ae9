/*
 * File helpers shared by the library and the screens: the app's disk cache folders, quiet close,
 * creating, testing and deleting files by path, saving a bitmap and the URL of a recorded file.
 */
package com.dorsario.baselib.format;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * A folder under the app's cache directory (on the external storage when it is mounted),
     * created when missing.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (StorageUtils.isExternalStorageMounted()) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File dir = new File(cacheDir, uniqueName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.warn("FileUtils", "close failed: " + e);
            }
        }
    }

    /**
     * The file name in dir, with dir created when missing; an existing file is kept.
     */
    public static File createFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * The URL a message carries for a recorded file: a local path (starting with "/") gives its
     * file:// URL, so it plays from the device; a relative path is taken as relative to baseUrl.
     * Null when there is no such local file.
     */
    public static String getFileUrl(String path, String baseUrl) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith("/")) {
            File file = new File(path);
            return file.exists() ? Uri.fromFile(file).toString() : null;
        }
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        return baseUrl.endsWith("/") ? baseUrl + path : baseUrl + "/" + path;
    }

    /**
     * Writes the bitmap as a JPEG to filename, creating its folder.
     */
    public static void saveBitmap(Bitmap bitmap, String filename) throws IOException {
        File file = new File(filename);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            close(out);
        }
    }
}
