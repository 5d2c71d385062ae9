/*
 * Closes the avatar popup, makes sure the image directory exists, and asks the camera app to write
 * into a fixed file whose Uri is stored on UserActivity for request code 3.
 */
package com.dorsario.lock.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * 头像菜单的“拍照”：相机把照片写到 SmartDoor/images/camera.jpg，其地址记在 photoUri，拍完（请求码 3）再去裁剪。
 */
class CameraClickListener implements View.OnClickListener {

    private final UserActivity activity;

    CameraClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
        File dir = new File(Environment.getExternalStorageDirectory(), "/SmartDoor/images/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The same file is reused for every capture, so each photo overwrites the previous one,
        // and photoUri must still be set when the result arrives.
        activity.photoUri = Uri.fromFile(new File(dir, "camera.jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri);
        activity.startActivityForResult(intent, 3);
    }
}
