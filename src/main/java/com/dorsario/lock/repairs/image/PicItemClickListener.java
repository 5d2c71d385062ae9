/*
 * Opens ShowImageActivity for the tapped folder with request code 2, passing a copy of that
 * folder's image paths under "data" and the activity's nowPicNumber under "nowpicnumner".
 */
package com.dorsario.lock.repairs.image;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.ArrayList;

/**
 * 点击一个文件夹：在 ShowImageActivity 中列出它的照片供多选（请求码 2）。
 */
class PicItemClickListener implements OnItemClickListener {

	private final MainPicActivity activity;

	PicItemClickListener(MainPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String folder = activity.picItems.get(position).getFolderName();
		Intent intent = new Intent(activity, ShowImageActivity.class);
		// picMap is keyed by folder name alone, as PicLoader fills it; the list is copied into a
		// new ArrayList because putStringArrayListExtra takes an ArrayList.
		intent.putStringArrayListExtra("data", new ArrayList<String>(activity.picMap.get(folder)));
		intent.putExtra("nowpicnumner", activity.nowPicNumber);
		activity.startActivityForResult(intent, 2);
	}
}
