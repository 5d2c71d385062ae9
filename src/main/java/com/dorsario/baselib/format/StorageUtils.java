/*
 * Thin wrappers over android.os.Environment for the external storage state and root path.
 * StoragePaths uses the mounted check to pick its base directory.
 */
package com.dorsario.baselib.format;

import android.os.Environment;

public class StorageUtils {

    /**
     * Gets whether external storage (SD Card) is mounted.
     *
     * @return true/false
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Get the absolute path of the external storage.
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
