/*
 * Queries the media store for JPEG and PNG images, newest modified first, and groups each file
 * path under the name of its parent directory in the activity's picMap, then sends MSG_LOADED to
 * the activity's handler. It writes into picMap directly, so PicHandler reads the map only after
 * that message arrives.
 */
package com.dorsario.lock.repairs.image;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 在后台扫描媒体库中的 JPEG/PNG 照片，按所在文件夹分组放进 picMap（新的在前），完成后通知 handler。
 */
class PicLoader implements Runnable {

	static final int MSG_LOADED = 1;

	private final MainPicActivity activity;

	PicLoader(MainPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				File parent = new File(path).getParentFile();
				if (parent == null) {
					continue;
				}
				// Only the last directory name is the key, so images in /a/Camera and /b/Camera
				// end up in one list.
				String folder = parent.getName();
				List<String> paths = activity.picMap.get(folder);
				if (paths == null) {
					paths = new ArrayList<String>();
					activity.picMap.put(folder, paths);
				}
				paths.add(path);
			}
			cursor.close();
		}
		// The message is sent even when the query returns null, so the loading dialog is still
		// dismissed.
		activity.handler.sendEmptyMessage(MSG_LOADED);
	}
}
