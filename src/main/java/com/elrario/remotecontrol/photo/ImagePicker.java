/*
 * Lazily created singleton with two helpers. cropImage starts the system crop activity for a
 * square 300×300 JPEG, and the answer comes back through the activity's onActivityResult under
 * request code 2. getPath turns an image uri into a file path, asking the media store when the uri
 * is a content uri.
 */
package com.elrario.remotecontrol.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片选择与裁剪：把图片裁成正方形（请求码 2，结果写回原图地址），以及由相册地址取得文件路径。
 */
public class ImagePicker {

	private static ImagePicker instance;

	/**
	 * It is synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ImagePicker getInstance() {
		if (instance == null) {
			instance = new ImagePicker();
		}
		return instance;
	}

	private ImagePicker() {
	}

	/**
	 * 调用系统裁剪，1:1，300x300，JPEG，裁剪结果写到 uri 本身。
	 */
	public void cropImage(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		// The output uri is the input uri, so the crop replaces the source image; with return-data
		// false, no bitmap comes back in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, 2);
	}

	/**
	 * 文件地址直接取路径；内容地址从媒体库查出文件路径，查不到时返回 uri 的路径部分。
	 */
	public String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				if (path != null) {
					return path;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// This fallback is reached when the query throws, finds no row, or holds a null path; it
		// returns the uri's own path part.
		return uri.getPath();
	}
}
