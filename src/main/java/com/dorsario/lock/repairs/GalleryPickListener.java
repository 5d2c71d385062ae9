/*
 * Closes the photo menu and opens the album picker under request code 1.
 */
package com.dorsario.lock.repairs;

import android.content.Intent;
import android.view.View;

import com.dorsario.lock.repairs.image.MainPicActivity;

/**
 * 照片菜单的“从相册选择”：打开相册文件夹列表，选中的照片以请求码 1 返回。
 */
class GalleryPickListener implements View.OnClickListener {

    private final RepairAddActivity activity;

    GalleryPickListener(RepairAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
        Intent intent = new Intent(activity, MainPicActivity.class);
        // The picker receives the number of photos already chosen, read from picturePaths at click
        // time, not the number of free slots.
        intent.putExtra("nowpicnumner", activity.picturePaths.size());
        activity.startActivityForResult(intent, 1);
    }
}
