/*
 * The filePath field links the two calls: choose reserves a capture file and launches the camera
 * or gallery through the fragment, and handleResult later reads that path when no image URI comes
 * back. A recreated fragment must therefore restore the path with setFilePath first. handleResult
 * gathers at most maxCount URIs on the calling thread, then a new worker thread copies each into
 * the cache directory, can write a thumbnail and reports through the listener. A failure in that
 * thread ends it with a single onError, while a failed camera launch reports onError on the
 * calling thread.
 */
package com.dorsario.component.imagechooser.api;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dorsario.lock.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图：choose 让用户在拍照和相册之间选，以 requestCode 启动相机或相册，返回拍照要写入的文件路径；
 * 页面的 onActivityResult 把结果交给 handleResult，选中的图片复制到缓存目录（ImageChooserConfig），
 * 生成缩略图后在后台线程回调 ImageChooserListener.onImageChosen，每张一次
 */
public class ImageChooserManager {

    /**
     * Target for the longer side: createThumbnail halves the decode until one more halving would
     * drop below this.
     */
    private static final int THUMBNAIL_SIZE = 480;

    private final Fragment fragment;
    private final int requestCode;
    private final boolean createThumbnails;
    private ImageChooserListener listener;
    /**
     * Capture file reserved by choose; startCamera reads it directly, and handleResult reads it
     * through a copy.
     */
    private String filePath;
    private int maxCount = 1;

    public ImageChooserManager(Fragment fragment, int requestCode) {
        this(fragment, requestCode, true);
    }

    /**
     * @param createThumbnails false 时不另生成缩略图，缩略图即原图
     */
    public ImageChooserManager(Fragment fragment, int requestCode, boolean createThumbnails) {
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.createThumbnails = createThumbnails;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    public void setListener(ImageChooserListener listener) {
        setImageChooserListener(listener);
    }

    /**
     * 拍照写入的文件（页面重建后由调用方交回）
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCapturePath(String capturePath) {
        setFilePath(capturePath);
    }

    /**
     * 让用户选拍照或相册（相册最多选 max 张），返回拍照要写入的文件路径
     */
    public String choose(int max) {
        // Clamps to at least one, so choose(0) behaves like choose(1).
        maxCount = Math.max(1, max);
        final Context context = fragment.getActivity();
        // A fresh path is reserved on every call, even if the user then picks the gallery; only
        // the directory is created here, not the file.
        filePath = new File(cacheDir(context), "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        String[] items = {context.getString(R.string.component_take_photo), context.getString(R.string.component_pick_gallery)};
        new AlertDialog.Builder(context)
                .setTitle(R.string.component_choose_image)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the take-photo entry in items; any other index opens the
                        // gallery.
                        if (which == 0) {
                            startCamera();
                        } else {
                            startGallery();
                        }
                    }
                })
                .show();
        return filePath;
    }

    public String chooseImages(int max) {
        return choose(max);
    }

    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileProvider hands the camera a content URI for filePath; the authority must match a
        // provider the app declares, with paths that cover the cache directory.
        Uri output = FileProvider.getUriForFile(fragment.getActivity(), "com.dorsario.lock.imagechooser", new File(filePath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Putting the URI in the ClipData lets the write-permission flag reach the camera app.
        intent.setClipData(ClipData.newRawUri("", output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // A failed start, such as no app handling capture, is reported through onError on the
            // calling thread.
            if (listener != null) {
                listener.onError(fragment.getString(R.string.component_no_camera));
            }
        }
    }

    private void startGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (maxCount > 1) {
            // Lets the gallery return several images in ClipData; handleResult still keeps only
            // maxCount of them.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 处理相机/相册的返回：data 带图片地址时是相册，否则是写到 filePath 的照片
     */
    public void handleResult(int requestCode, Intent data) {
        // Other request codes belong to other features and are ignored; no result code is passed
        // in, so a cancelled pick goes through the same steps.
        if (requestCode != this.requestCode) {
            return;
        }
        final Context context = fragment.getActivity().getApplicationContext();
        final List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                // Multiple picks arrive as ClipData and only the first maxCount are kept; for
                // example, five picked with maxCount 3 keeps the first three.
                for (int i = 0; i < clip.getItemCount() && uris.size() < maxCount; i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        // Copied to a final local, so the worker uses the path from this result even if choose
        // runs again meanwhile.
        final String capturePath = filePath;
        // Copying and decoding run off the calling thread, so every onImageChosen and the onError
        // calls below come from this new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // No URI means a camera result: the photo must already exist at the reserved
                    // path, otherwise an IOException with the message no image reaches onError.
                    if (uris.isEmpty()) {
                        if (TextUtils.isEmpty(capturePath) || !new File(capturePath).exists()) {
                            throw new IOException("no image");
                        }
                        deliver(new File(capturePath));
                    } else {
                        // Each URI is delivered as soon as it is copied; an IOException stops the
                        // loop, so images already delivered stay delivered and the rest are
                        // skipped with one onError.
                        for (Uri uri : uris) {
                            deliver(copyToCache(context, uri));
                        }
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onError(e.getMessage());
                    }
                }
            }
        }).start();
    }

    public void submit(int requestCode, Intent data) {
        handleResult(requestCode, data);
    }

    private void deliver(File original) throws IOException {
        // Without thumbnails the original path doubles as the thumbnail; isOriginal is always true
        // here.
        String thumbnail = createThumbnails ? createThumbnail(original) : original.getAbsolutePath();
        if (listener != null) {
            listener.onImageChosen(new ChosenImage(original.getAbsolutePath(), thumbnail), true);
        }
    }

    /**
     * Copies one content URI into the cache directory and returns the new file. The extension
     * comes from the MIME type, then from the URI text, and otherwise defaults to jpg.
     */
    private static File copyToCache(Context context, Uri uri) throws IOException {
        String extension = null;
        String type = context.getContentResolver().getType(uri);
        if (type != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        }
        if (extension == null) {
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        if (TextUtils.isEmpty(extension)) {
            extension = "jpg";
        }
        // Adds the URI hash to the time, so copies made in the same millisecond get different
        // names unless their hashes coincide.
        File target = new File(cacheDir(context), "IMG_" + System.currentTimeMillis() + "_"
                + Math.abs(uri.hashCode()) + "." + extension);
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        // Both streams close even when a read or write throws; the exception then reaches the
        // catch in handleResult.
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return target;
    }

    /**
     * 缩略图：长边缩到 THUMBNAIL_SIZE 附近，存为 原名_thumb.扩展名（格式随原图）
     */
    private static String createThumbnail(File original) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: reads the width and height without allocating pixels.
        BitmapFactory.decodeFile(original.getAbsolutePath(), options);
        int longest = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Doubles the sample while the halved side stays at or above 480: a 4000 px side goes 2,
        // 4, 8 and stops at 8, for a decoded side of 500; a 900 px side keeps 1.
        while (longest / (sample * 2) >= THUMBNAIL_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(original.getAbsolutePath(), options);
        // Files that cannot be decoded, including ones whose bounds pass failed, fall back to the
        // original path instead of throwing.
        if (bitmap == null) {
            return original.getAbsolutePath();
        }
        String name = original.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        // A name without an extension gets .jpg; .png is written as PNG, and every other extension
        // as JPEG at quality 85.
        String extension = dot > 0 ? name.substring(dot) : ".jpg";
        File thumbnail = new File(original.getParentFile(), base + "_thumb" + extension);
        OutputStream out = new FileOutputStream(thumbnail);
        try {
            bitmap.compress(extension.equalsIgnoreCase(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 85, out);
        } finally {
            out.close();
            // Recycled after the write, since only the saved file is used afterwards.
            bitmap.recycle();
        }
        return thumbnail.getAbsolutePath();
    }

    private static File cacheDir(Context context) {
        String configured = ImageChooserConfig.getCacheDir();
        // The configured directory wins; otherwise an image_chooser folder under the app cache is
        // used and created on demand.
        File dir = configured != null ? new File(configured) : new File(context.getCacheDir(), "image_chooser");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
