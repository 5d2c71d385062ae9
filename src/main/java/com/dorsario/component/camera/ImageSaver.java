/*
 * Turns camera JPEG bytes into a bitmap rotated by 90 degrees and writes it as a quality-100 JPEG
 * file, returning the file Uri or null on failure. saveBytes hands the bytes to rotateAndSave,
 * which decodes and rotates them and then calls saveBitmap. saveBitmap creates the folder through
 * the recursive mkdirs, writes the file and closes the stream with closeQuietly. The shared
 * instance holds no state.
 */
package com.dorsario.component.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * Decodes, rotates and saves pictures as JPEG files.
 */
public class ImageSaver {
    private static ImageSaver instance;

    public static synchronized ImageSaver getInstance() {
        if (instance == null) {
            instance = new ImageSaver();
        }
        return instance;
    }

    private ImageSaver() {
    }

    public Uri saveBytes(byte[] bytes, String photoFolder, String photoName) {
        Uri imageUri = rotateAndSave(bytes, photoFolder, photoName);
        return imageUri;
    }

    public Uri rotateAndSave(byte[] data, String photoFolder, String photoName) {
        Bitmap bitmap;
        try {
            // BitmapFactory returns null for data it cannot decode, and that case returns null
            // here.
            SoftReference<Bitmap> bitmapRef = new SoftReference<>(BitmapFactory.decodeByteArray(data, 0, data.length));
            bitmap = bitmapRef.get();
            if (bitmap == null) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        // Rotation swaps width and height, so 4000x3000 becomes 3000x4000. If decoding threw,
        // bitmap is null, and the failing createBitmap is caught below, giving null.
        Bitmap rotaBitmap = null;
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(90);
            rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            return null;
        }
        Uri uri = saveBitmap(photoFolder, photoName, rotaBitmap);
        // Only the rotated copy is recycled, after it has been written.
        rotaBitmap.recycle();
        return uri;
    }

    public Uri saveBitmap(String photoFolder, String photoName, Bitmap bitmap) {
        FileOutputStream fos = null;
        File file = null;
        File dir = new File(photoFolder);
        if (!dir.exists()) {
            mkdirs(dir);
        }
        // FileOutputStream truncates an existing file with this name, so it is overwritten.
        file = new File(dir, photoName);
        try {
            fos = new FileOutputStream(file);
            // Quality 100 means no extra JPEG compression loss. On a write failure null is
            // returned; an IOException is also logged.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(fos);
        }
        return Uri.fromFile(file);
    }

    /**
     * Creates ancestors from the top down: for a/b/c with only a present, b is made and then c.
     * Only the result of the last mkdir is returned.
     */
    public boolean mkdirs(File file) {
        if (!file.getParentFile().exists()) {
            mkdirs(file.getParentFile());
        }
        return file.mkdir();
    }

    public void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The name is fixed, so each save under it into the same folder replaces the previous file.
     */
    public static String getCacheFileName() {
        return "cache_picture.jpg";
    }
}
