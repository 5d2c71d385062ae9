/*
 * Handles the photo menu's camera choice. It closes the menu, creates the image directory if
 * needed and reserves a timestamped JPEG path there. It records that path on the activity, then
 * starts the system camera with request code 2, told to write to that file.
 */
package com.dorsario.lock.repairs;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * 照片菜单的“拍照”：拍到 imageDir 下的新文件（cameraPath），结果以请求码 2 返回。
 */
class CameraPickListener implements View.OnClickListener {

    private final RepairAddActivity activity;

    CameraPickListener(RepairAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
        File dir = new File(RepairAddActivity.imageDir);
        dir.mkdirs();
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        // Stored before the camera starts, because with EXTRA_OUTPUT set the photo is written to
        // this file rather than returned as a path.
        activity.cameraPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, 2);
    }
}
