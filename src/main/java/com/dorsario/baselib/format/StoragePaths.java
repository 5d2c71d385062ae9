/*
 * Chooses one base directory when the class first loads and derives fixed subdirectory paths from
 * it, each ending in a slash. The choice prefers the app's external files directory, then a folder
 * on the external storage root, then internal app storage. It needs DebugHelper.init to have set
 * the application context first.
 */
package com.dorsario.baselib.format;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class StoragePaths {

    public static final String baseDir;
    public static final String downloadDir;
    public static final String logDir;
    public static final String adDir;

    static {
        String preferredStorageDir = null;
        if (StorageUtils.isExternalStorageMounted()) {
            File externalRoot = DebugHelper.getAppContext().getExternalFilesDir("");
            preferredStorageDir = externalRoot != null ? externalRoot.getAbsolutePath() : null;
            // Fall back to a folder on the external storage root.
            if (TextUtils.isEmpty(preferredStorageDir)) {
                preferredStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Terminus";
            }
        }
        if (preferredStorageDir == null) {
            preferredStorageDir = DebugHelper.getAppContext().getFilesDir().getAbsolutePath();
        }
        // All paths hang off this value, e.g. "<base>/downloads/" for downloadDir. Inbox paths add
        // the user id, so getInboxDir("42") gives "<base>/inbox/42/".
        baseDir = preferredStorageDir + "/";
        downloadDir = baseDir + "downloads/";
        logDir = baseDir + "logs/";
        adDir = baseDir + "ads/";
    }

    public static String getPhotosDir() {
        return baseDir + "photos/";
    }

    public static String getInboxDir(String userId) {
        return baseDir + "inbox/" + userId + "/";
    }
}
