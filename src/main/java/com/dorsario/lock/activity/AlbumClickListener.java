/*
 * Closes the avatar popup and opens the picker over external images, limited to image types. The
 * chosen picture comes back to UserActivity's onActivityResult with request code 1.
 */
package com.dorsario.lock.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * 头像菜单的“从相册选择”：选好的图片（请求码 1）再去裁剪。
 */
class AlbumClickListener implements View.OnClickListener {

    private final UserActivity activity;

    AlbumClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 1);
    }
}
