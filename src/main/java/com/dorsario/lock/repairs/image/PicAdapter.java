/*
 * Grid adapter over the activity's picItems list, showing for each folder a cover image loaded
 * from its local path, the folder name, and the image count in parentheses. It reads
 * activity.picItems on every call instead of holding a copy, so it always reflects whatever list
 * that field currently holds.
 */
package com.dorsario.lock.repairs.image;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 相册文件夹网格：封面、文件夹名和照片数。
 */
class PicAdapter extends BaseAdapter {

	private final MainPicActivity activity;

	PicAdapter(MainPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.picItems.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.picItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.pic_group_item, parent, false);
		}
		PicItem item = activity.picItems.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.group_image);
		// The placeholder goes in first so a recycled cell does not briefly show another folder's
		// cover.
		image.setImageResource(R.drawable.add_icon);
		ImageLoader.getInstance().displayImage("file://" + item.getTopImagePath(), image);
		((TextView) convertView.findViewById(R.id.group_title)).setText(item.getFolderName());
		((TextView) convertView.findViewById(R.id.group_count)).setText("(" + item.getImageCount() + ")");
		return convertView;
	}
}
