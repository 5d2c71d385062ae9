/*
 * Worker thread that prepares each picked image for upload. It downsamples the image by a power of
 * two until its longer side is at most 800 pixels, then writes it as a quality-80 JPEG into the
 * shared image directory. When done, it posts the list of new paths to the activity's handler.
 * Images that fail to decode are skipped and write errors are only logged, so the posted list can
 * be shorter than the input, or empty.
 */
package com.dorsario.lock.repairs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 在后台把选中的照片缩到长边不超过 800 像素、压成 JPEG 存到 RepairAddActivity.imageDir，
 * 完成后把新文件的路径列表以 what=1 发给界面的 handler。
 */
class ImageCompressTask extends Thread {

    static final int MSG_COMPRESSED = 1;
    private static final int MAX_SIZE = 800;

    private final RepairAddActivity activity;
    private final List<String> paths;

    /**
     * Takes a raw list and turns each element into a string with String.valueOf; a null list gives
     * a task that posts an empty result.
     */
    ImageCompressTask(RepairAddActivity activity, List paths) {
        this.activity = activity;
        this.paths = new ArrayList<String>();
        if (paths != null) {
            for (Object path : paths) {
                this.paths.add(String.valueOf(path));
            }
        }
    }

    @Override
    public void run() {
        List<String> compressed = new ArrayList<String>();
        File dir = new File(RepairAddActivity.imageDir);
        dir.mkdirs();
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Example: a 3000x2000 image gives 3000/1=3000, then 3000/2=1500, then 3000/4=750, so
            // sample becomes 4 and the decoded bitmap is about 750x500.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                continue;
            }
            // The index suffix keeps names distinct when several images are written within the
            // same millisecond.
            File out = new File(dir, System.currentTimeMillis() + "_" + i + ".jpg");
            try {
                FileOutputStream stream = new FileOutputStream(out);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                stream.close();
                compressed.add(out.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Recycling in finally frees the pixel memory even when writing the file fails.
                bitmap.recycle();
            }
        }
        // Sent through the handler so the result is handled on the handler's thread, not on this
        // worker.
        activity.handler.obtainMessage(MSG_COMPRESSED, compressed).sendToTarget();
    }
}
