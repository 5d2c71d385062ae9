/*
 * Dispatches the swipe-menu button chosen on a bound box; index follows the order in which
 * BoxMenuCreator adds its items. Rename opens the activity's name dialog prefilled with the
 * current name. Delete shows a cancelable confirmation; on confirm the box is removed by MAC
 * address, and if a row was deleted a refresh is posted to BindBoxHandler.
 */
package com.elrario.remotecontrol;

import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ConfirmDialog2;
import com.dorsario.lock.dialog.OnListener2;
import com.dorsario.telecontrol.model.DeviceInfo;

/**
 * 盒子侧滑菜单：重命名弹出输入框；删除先确认，再从数据库删除并刷新列表
 */
public class BoxMenuClickListener implements SwipeMenuListView.OnMenuItemClickListener {

	private final BindBoxActivity activity;

	public BoxMenuClickListener(BindBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		if (activity.boxes == null || position < 0 || position >= activity.boxes.size()) {
			return;
		}
		// Declared final so the confirmation callback can still use it after this method returns.
		final DeviceInfo box = activity.boxes.get(position);
		switch (index) {
		case BoxMenuCreator.INDEX_RENAME:
			activity.showBindDialog(box, box.getName());
			break;
		case BoxMenuCreator.INDEX_DELETE:
			ConfirmDialog2 dialog = new ConfirmDialog2(activity, true);
			dialog.setCancelable(true);
			dialog.setTitle(activity.getString(R.string.hezi_delete_title));
			dialog.setIconRes(R.color.hezi_dialog_header);
			dialog.setMessage(activity.getString(R.string.hezi_delete_message));
			dialog.setOnConfirmListener(new OnListener2() {
				@Override
				public void onPositiveListener(View view) {
					if (activity.dbHelper.deleteBox(box.getAddress()) > 0) {
						activity.handler.sendEmptyMessage(BindBoxHandler.MSG_REFRESH);
					}
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}
}
